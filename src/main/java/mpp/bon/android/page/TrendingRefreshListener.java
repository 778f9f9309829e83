package mpp.bon.android.page;

import android.support.v4.widget.bg;

/**
 * Each call to a() starts a new RefreshPages task with the fragment's current layout and adapter.
 */
class TrendingRefreshListener implements bg {
    final TrendingPageFragment fragment;
    TrendingRefreshListener(TrendingPageFragment fragment) {
        this.fragment = fragment;
    }
    @Override
    public void a() {
        new TrendingPageFragment$RefreshPages(fragment, fragment.getActivity(), fragment.layout, fragment.adapter).execute();
    }
                        
}
