/*
 * Swipe-to-refresh handler for the pending request list; each pull runs a new
 * PendingRequestFragment.RefreshPendingRequests on the fragment's activity, list view and refresh
 * layout.
 */
package app.android.user;

import android.support.v4.widget.SwipeRefreshLayout;

class PendingRequestRefreshListener implements SwipeRefreshLayout.OnRefreshListener {

	final PendingRequestFragment fragment;


	PendingRequestRefreshListener(PendingRequestFragment fragment) {

		this.fragment = fragment;
	}


	@Override
	public void onRefresh() {

		new PendingRequestFragment.RefreshPendingRequests(fragment, fragment.getActivity(), fragment.listView, fragment.refreshLayout).execute();
	}
}
