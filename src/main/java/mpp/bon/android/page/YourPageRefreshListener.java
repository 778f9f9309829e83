/*
 * On each swipe-to-refresh gesture, starts a new YourPageFragment$RefreshPages task with the
 * fragment's activity, list view and refresh layout.
 */
package mpp.bon.android.page;

import android.support.v4.widget.SwipeRefreshLayout;

class YourPageRefreshListener implements SwipeRefreshLayout.OnRefreshListener {

    YourPageRefreshListener(YourPageFragment fragment) {
        this.fragment = fragment;
    }

    final YourPageFragment fragment;

    @Override
    public void onRefresh() {
        new YourPageFragment$RefreshPages(
            fragment,
            fragment.getActivity(),
            fragment.listView,
            fragment.swipeRefreshLayout
        ).execute();
    }
}
