/*
 * Click handler for FriendsAdapter rows that opens the feed of the user id captured at bind time,
 * using the adapter's context.
 */
package mpp.bon.android.user.adapter;

import android.view.View;

import app.bon.android.util.NavigationHelper;

class FriendsAdapterClickListener implements View.OnClickListener
{
	final FriendsAdapter	owner;
	final long userId;

	FriendsAdapterClickListener(final FriendsAdapter owner, final long userId)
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
