/*
 * Caches the message text view and retry button found in a layout, so callers look them up only
 * once.
 */
package mpp.bon.android.event.nearby.holder;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import chat.android.R;

public class EmptyNearbyHolder {
	
	TextView messageView;
	Button retryButton;
	
	public EmptyNearbyHolder(View layout) {
		messageView = (TextView) layout.findViewById(R.id.tv_no_event_msg);
		retryButton = (Button) layout.findViewById(R.id.btn_no_event_retry);
	}

}
