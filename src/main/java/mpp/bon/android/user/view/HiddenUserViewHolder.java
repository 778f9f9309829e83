/*
 * Holds the rows drawn by UserListAdapter. Besides the profile views from bindViews with
 * "user_item", it finds separate unhide buttons for users and for pages, and both are handed to
 * the user and page row-button binders.
 */
package mpp.bon.android.user.view;

import android.view.View;
import android.widget.Button;

import chat.android.R;
import mpp.bon.android.feed.layout.UserProfileViews;

public class HiddenUserViewHolder extends UserProfileViews {
	public Button unhideUserButton;
	public Button unhidePageButton;
	
	public HiddenUserViewHolder(View itemView) {
		super();
		unhideUserButton = (Button)itemView.findViewById(R.id.btn_user_item_hidden_user_unhide);
		unhidePageButton = (Button)itemView.findViewById(R.id.btn_user_item_hidden_page_unhide);			
		bindViews(itemView, "user_item");
	}
}
