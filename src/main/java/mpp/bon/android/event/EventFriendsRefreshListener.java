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
     * Uses the id of the adapter's first item, so the adapter must be non-empty and that item must
     * be a JSONEventItem.
     */
    @Override // SwipeRefreshLayout.OnRefreshListener
    public void onRefresh() {
        //refresh the events.
        new EventFriendsFragment.RefreshEventsFriends(fragment, fragment.getActivity(),
                fragment.listView, fragment.swipeRefreshLayout, ((JSONEventItem) fragment.adapter.getItem(0)).getId()).execute();
    }
}
