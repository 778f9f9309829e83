/*
 * Extends NoFeedViews with the nearby button and points noFeedText at the event empty message
 * view. EventListAdapter2 rewrites both text and button for each location state.
 */
package mpp.bon.android.event.holder;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import chat.android.R;
import mpp.bon.android.feed.layout.NoFeedViews;

public class EventEmptyHolder extends NoFeedViews {

	public Button nearbyButton;
	
	public EventEmptyHolder(View v) {
		super(v);
		noFeedText = (TextView) v.findViewById(R.id.tv_event_item_attending_empty_msg);
		nearbyButton = (Button) v.findViewById(R.id.btn_event_item_empty_nearby);
	}
}
