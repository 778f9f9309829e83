package mpp.bon.android.page;

import android.support.v4.widget.SwipeRefreshLayout;

/**
 * Each call to onRefresh() starts a new RefreshPages task with the fragment's current list and refresh layout.
 */
class TrendingRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    final TrendingPageFragment fragment;
    TrendingRefreshListener(TrendingPageFragment fragment) {
        this.fragment = fragment;
    }
    @Override
    public void onRefresh() {
        new TrendingPageFragment$RefreshPages(fragment, fragment.getActivity(), fragment.listView, fragment.swipeRefreshLayout).execute();
    }
                        
}
