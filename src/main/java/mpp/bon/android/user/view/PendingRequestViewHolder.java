/*
 * Holds a pending-request row's views: the shared profile views from bindViews with "user_item",
 * plus the cancel button found by id.
 */
package mpp.bon.android.user.view;

import android.view.View;
import android.widget.Button;

import chat.android.R;
import mpp.bon.android.feed.layout.UserProfileViews;

public class PendingRequestViewHolder extends UserProfileViews {
	public Button cancelButton;
	
	public PendingRequestViewHolder(View itemView) {
		super();
		cancelButton = (Button)itemView.findViewById(R.id.btn_user_item_pending_request_cancel);
		bindViews(itemView, "user_item");
	}
}
