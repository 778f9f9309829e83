/*
 * Pull-to-refresh handler that starts a RefreshEventsNearby task with the fragment's list, its
 * refresh layout and the id of the adapter's first item. The adapter therefore needs a first item
 * when a refresh starts.
 */
package mpp.bon.android.event;

import android.support.v4.widget.SwipeRefreshLayout;


class NearbyRefreshListener implements SwipeRefreshLayout.OnRefreshListener {

    final EventNearbyFragment fragment;

    NearbyRefreshListener(EventNearbyFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onRefresh()
    {
        RefreshEventsNearby refreshTask =
                new RefreshEventsNearby(fragment, fragment.getActivity(),
                        fragment.listView, fragment.refreshLayout, fragment.adapter.getItem(0).getId() );

        refreshTask.execute();
    }
}
