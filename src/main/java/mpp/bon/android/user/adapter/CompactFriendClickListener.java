/*
 * Click handler for FriendsCompactAdapter rows that opens the feed of the user whose id was
 * captured when the row was bound, using the owning adapter's context.
 */
package mpp.bon.android.user.adapter;

import android.view.View;

import app.bon.android.util.NavigationHelper;

class CompactFriendClickListener implements View.OnClickListener
{
	final FriendsCompactAdapter owner;
	final long userId;

	CompactFriendClickListener(final FriendsCompactAdapter owner, final long userId)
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
