/*
 * Swipe-to-refresh handler for the friend request list. Each pull starts a new
 * FriendRequestFragment.RefreshFriendRequests with the fragment's activity, list view and refresh
 * layout, since an AsyncTask instance runs only once.
 */
package app.android.user;

import android.support.v4.widget.SwipeRefreshLayout;

class FriendRequestRefreshListener implements SwipeRefreshLayout.OnRefreshListener {

	final FriendRequestFragment fragment;


	FriendRequestRefreshListener(FriendRequestFragment fragment) {

		this.fragment = fragment;
	}


	@Override
	public void onRefresh() {

		new FriendRequestFragment.RefreshFriendRequests(fragment, fragment.getActivity(), fragment.listView, fragment.refreshLayout)
						.execute();
	}
}
