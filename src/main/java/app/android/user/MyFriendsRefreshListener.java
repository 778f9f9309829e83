/*
 * Swipe-to-refresh handler for the friends list. Every pull builds a new
 * MyFriendsFragment.RefreshMyFriends from the fragment's activity, list view and refresh layout.
 */
package app.android.user;

import android.support.v4.widget.SwipeRefreshLayout;

class MyFriendsRefreshListener implements SwipeRefreshLayout.OnRefreshListener {

	final MyFriendsFragment fragment;


	MyFriendsRefreshListener(MyFriendsFragment fragment) {

		this.fragment = fragment;
	}


	@Override
	public void onRefresh() {

		new MyFriendsFragment.RefreshMyFriends(fragment, fragment.getActivity(),
						fragment.listView, fragment.refreshLayout).execute();
	}
}
