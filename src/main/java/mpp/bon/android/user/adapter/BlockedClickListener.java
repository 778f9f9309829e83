/*
 * Click handler for blocked-user rows that opens the user's feed for the stored id, using the
 * context of the adapter that created it.
 */
package mpp.bon.android.user.adapter;

import android.view.View;

import app.bon.android.util.NavigationHelper;

class BlockedClickListener implements View.OnClickListener
{
	final BlockedAdapter owner;
	final long userId;

	BlockedClickListener(final BlockedAdapter owner, final long userId)
	{
		this.owner = owner;
		this.userId = userId;
	}

	@Override
	public void onClick(final View v)
	{
		NavigationHelper.openUserFeed(owner.getContext(), userId);
	}

	@Override
	protected Object clone() throws CloneNotSupportedException
	{
		return super.clone();
	}
}
