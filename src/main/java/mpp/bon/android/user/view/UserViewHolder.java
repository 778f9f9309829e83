/*
 * Holds LikesListAdapter's liked-by user rows, with every view bound by the inherited bindViews
 * with "user_item".
 */
package mpp.bon.android.user.view;

import android.view.View;

import mpp.bon.android.feed.layout.UserProfileViews;

public class UserViewHolder extends UserProfileViews {
	
	public UserViewHolder(View itemView) {		
		super();
		bindViews(itemView, "user_item");
	}
}
