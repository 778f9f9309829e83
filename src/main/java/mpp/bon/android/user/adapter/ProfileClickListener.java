/*
 * Click handler used by UserProfileAdapter that holds the whole user item and reads its id only at
 * click time to open that user's feed.
 */
package mpp.bon.android.user.adapter;

import android.view.View;

import app.android.json.JSONUserItem;
import app.bon.android.util.NavigationHelper;

class ProfileClickListener implements View.OnClickListener
{
	final UserProfileAdapter owner;
	final JSONUserItem item;

	ProfileClickListener(final UserProfileAdapter owner, final JSONUserItem item)
	{
		this.owner = owner;
		this.item = item;
	}

	@Override
	public void onClick(final View v)
	{
		NavigationHelper.openUserFeed(owner.getContext(), item.getId());
	}
}
