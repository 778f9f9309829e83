/*
 * Click handler for a user entry in UserListAdapter. On a tap it opens that user's feed through
 * NavigationHelper, using the adapter's context and the user id fixed at construction.
 */
package mpp.bon.android.user.adapter;

import android.view.View;

import app.bon.android.util.NavigationHelper;

class UserClickListener implements View.OnClickListener {
	final UserListAdapter adapter;
	final long userId;
	UserClickListener(UserListAdapter adapter, long userId) {
		this.adapter = adapter;
		this.userId = userId;
	}

	@Override
	public void onClick(View v) {
		NavigationHelper.openUserFeed(adapter.getContext(), userId);			
	}

	@Override
	protected Object clone() throws CloneNotSupportedException {
		return super.clone();
	}
}
