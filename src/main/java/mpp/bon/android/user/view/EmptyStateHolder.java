/*
 * Caches the shadow frame, message text and nearby button of an empty-state row. It looks each up
 * by id once from the inflated view and adds no other logic or state.
 */
package mpp.bon.android.user.view;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import chat.android.R;

public class EmptyStateHolder {
	public FrameLayout shadowLayout;
	public TextView emptyMessage;
	public Button nearbyButton;
	
	public EmptyStateHolder(View itemView) {
		shadowLayout = (FrameLayout)itemView.findViewById(R.id.fl_item_shadow);
		emptyMessage = (TextView)itemView.findViewById(R.id.tv_user_item_empty_msg);
		nearbyButton = (Button)itemView.findViewById(R.id.btn_user_item_empty_nearby);
	}
	
}
