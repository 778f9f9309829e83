/*
 * Click handler for FriendRowAdapter rows that opens the stored user's feed with the owning
 * adapter's context.
 */
package mpp.bon.android.user.adapter;

import android.view.View;

import app.bon.android.util.NavigationHelper;

class FriendRowClickListener implements View.OnClickListener
{
	final FriendRowAdapter	owner;
	final long userId;

	FriendRowClickListener(final FriendRowAdapter owner, final long userId)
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
