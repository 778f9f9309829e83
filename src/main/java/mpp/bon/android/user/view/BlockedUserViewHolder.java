/*
 * Holds a blocked-user row's views: the shared profile views bound through
 * UserProfileViews.bindViews with the string "user_item_blocked", plus the unblock button found by
 * id.
 */
package mpp.bon.android.user.view;

import android.view.View;
import android.widget.Button;

import chat.android.R;
import mpp.bon.android.feed.layout.UserProfileViews;

public class BlockedUserViewHolder extends UserProfileViews {
	public Button unblockButton;
	
	public BlockedUserViewHolder(View itemView) {
		super();
		bindViews(itemView, "user_item_blocked");
		unblockButton = (Button)itemView.findViewById(R.id.btn_user_item_blocked_user_unblock);
	}
}
