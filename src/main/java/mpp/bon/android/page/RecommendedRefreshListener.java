/*
 * On each swipe-to-refresh gesture, starts a new RecommendedPageFragment$RefreshPages task with
 * the fragment's current activity, list view and refresh layout.
 */
package mpp.bon.android.page;

import android.support.v4.widget.SwipeRefreshLayout;

class RecommendedRefreshListener implements SwipeRefreshLayout.OnRefreshListener {

    RecommendedRefreshListener(RecommendedPageFragment fragment) {
        this.fragment = fragment;
    }

    final RecommendedPageFragment fragment;

    @Override
    public void onRefresh() {
        new RecommendedPageFragment$RefreshPages(
            fragment,
            fragment.getActivity(),
            fragment.listView,
            fragment.swipeRefreshLayout
        ).execute();
    }
}
