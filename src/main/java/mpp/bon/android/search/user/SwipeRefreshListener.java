/*
 * Swipe-to-refresh handler that cancels any running load-more and search tasks and starts a fresh
 * OnlineFragment$RefreshUserSearch with the fragment's current views and search parameters.
 */
package mpp.bon.android.search.user;

import android.support.v4.widget.SwipeRefreshLayout;

class SwipeRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    final OnlineFragment fragment;

    SwipeRefreshListener(OnlineFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRefresh() {

        if (fragment.loadMoreTask != null) {
            fragment.loadMoreTask.cancel(true);
            fragment.loadMoreTask = null;
        }
        if (fragment.searchTask != null) {
            fragment.searchTask.cancel(true);
            fragment.searchTask = null;
        }
        // Stored in searchTask before it executes so the next refresh can cancel it.
        fragment.searchTask = new OnlineFragment$RefreshUserSearch(fragment,
                fragment.getActivity(), fragment.listView, fragment.refreshLayout, fragment.searchParams);
        fragment.searchTask.execute();
    }

}
