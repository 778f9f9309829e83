/*
 * Holds a user row's views, found only through the inherited bindViews with "user_item".
 */
package mpp.bon.android.user.view;

import android.view.View;

import mpp.bon.android.feed.layout.UserProfileViews;

public class UserItemViewHolder extends UserProfileViews {

	public UserItemViewHolder(View itemView) {
		super();
		bindViews(itemView, "user_item");
	}
	
}
