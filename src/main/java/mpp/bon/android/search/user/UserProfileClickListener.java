/*
 * Click handler that opens the user-details screen for one search result, passing the adapter's
 * context and the result's id to NavigationHelper. bindFriendItem shares one instance between the
 * name button and the photo.
 */
package mpp.bon.android.search.user;

import android.view.View;

import app.android.json.JSONUserSearchResultsItem;
import app.bon.android.util.NavigationHelper;

class UserProfileClickListener
implements View.OnClickListener
{
	final UserSearchAdapter2 adapter;
	final JSONUserSearchResultsItem item;
	
	UserProfileClickListener(UserSearchAdapter2 adapter, JSONUserSearchResultsItem item)
	{
		this.adapter = adapter;
		this.item = item;
	}

	@Override
	public void onClick(View view)
	{
		NavigationHelper.openUserDetails(adapter.getContext(), item.getId());
	}
}
