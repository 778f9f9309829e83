/*
 * Click handler for fan rows that opens the feed for the user id captured at bind time, using the
 * FanAdapter's context.
 */
package mpp.bon.android.user.adapter;

import android.view.View;

import app.bon.android.util.NavigationHelper;

class FanClickListener implements View.OnClickListener
{
	final FanAdapter owner;
	final long userId;

	FanClickListener(final FanAdapter owner, final long userId)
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
