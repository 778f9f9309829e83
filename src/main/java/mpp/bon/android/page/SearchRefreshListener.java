/*
 * On swipe-to-refresh, reads latitude and longitude from a new LocationProvider built for the
 * fragment's activity. It then starts a fresh SearchPageFragment$RefreshPages task with those
 * coordinates plus the list view and refresh layout.
 */
package mpp.bon.android.page;

import android.support.v4.widget.SwipeRefreshLayout;

import app.bon.android.util.LocationProvider;

class SearchRefreshListener implements SwipeRefreshLayout.OnRefreshListener {

    SearchRefreshListener(SearchPageFragment fragment) {
        this.fragment = fragment;
    }

    final SearchPageFragment fragment;

    @Override
    public void onRefresh() {
        LocationProvider provider =
            new LocationProvider(
                fragment.getActivity());
        new SearchPageFragment$RefreshPages(
            fragment,
            fragment.getActivity(),
            fragment.listView, fragment.swipeRefreshLayout,
            provider.getLatitude(), provider.getLongitude()
        ).execute();
    }
}
