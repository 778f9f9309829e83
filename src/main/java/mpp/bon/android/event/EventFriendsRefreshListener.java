package mpp.bon.android.event;

import android.support.v4.widget.SwipeRefreshLayout;

import app.android.json.JSONEventItem;

class EventFriendsRefreshListener extends Object implements SwipeRefreshLayout.OnRefreshListener {

    //class variables
    final EventFriendsFragment fragment;

    EventFriendsRefreshListener(EventFriendsFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Uses the id of the adapter's first item, or 0 while the adapter is empty; that item must be a
     * JSONEventItem.
     */
    @Override // SwipeRefreshLayout.OnRefreshListener
    public void onRefresh() {
        //refresh the events.
        new EventFriendsFragment.RefreshEventsFriends(fragment, fragment.getActivity(),
                fragment.listView, fragment.swipeRefreshLayout, fragment.adapter.getCount() == 0 ? 0 : fragment.adapter.getItem(0).getId()).execute();
    }
}
