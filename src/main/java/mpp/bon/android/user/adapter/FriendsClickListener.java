/*
 * Click handler that opens the feed for a stored user id, taking its context from a
 * LikesListAdapter passed in at construction.
 */
package mpp.bon.android.user.adapter;

import android.view.View;

import app.bon.android.util.NavigationHelper;

class FriendsClickListener implements View.OnClickListener
{
	final LikesListAdapter owner;
	final long userId;

	FriendsClickListener(final LikesListAdapter owner, final long userId)
	{
		this.owner = owner;
		this.userId = userId;
	}

	@Override
	public void onClick(final View v)
	{
		NavigationHelper.openUserFeed(owner.getContext(), userId);
	}
}
