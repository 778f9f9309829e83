/*
 * Holds a friend-request row's views: the shared profile views from bindViews with "user_item",
 * plus accept, decline and block buttons.
 */
package mpp.bon.android.user.view;

import android.view.View;
import android.widget.Button;

import chat.android.R;
import mpp.bon.android.feed.layout.UserProfileViews;

public class FriendRequestViewHolder extends UserProfileViews {
	
	public Button acceptButton;	
	public Button declineButton;
	public Button blockButton;	
	
	public FriendRequestViewHolder(View itemView) {
		super();
		// The three buttons are looked up before bindViews runs. They do not depend on anything
		// that call sets.
		acceptButton = (Button)itemView.findViewById(R.id.btn_user_item_friend_request_accept);
		declineButton = (Button)itemView.findViewById(R.id.btn_user_item_friend_request_decline);
		blockButton = (Button)itemView.findViewById(R.id.btn_user_item_friend_request_block);
		bindViews(itemView, "user_item");
	}
}
