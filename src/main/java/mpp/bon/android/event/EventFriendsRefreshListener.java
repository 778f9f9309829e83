package mpp.bon.android.event;

import android.support.v4.widget.bg;

import app.android.json.JSONEventItem;

class EventFriendsRefreshListener extends Object implements bg {

    //class variables
    final EventFriendsFragment fragment;

    EventFriendsRefreshListener(EventFriendsFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Uses the id of the adapter's first item, so the adapter must be non-empty and that item must
     * be a JSONEventItem.
     */
    @Override // bg
    public void a() {
        //refresh the events.
        new EventFriendsFragment.RefreshEventsFriends(fragment, fragment.getActivity(),
                fragment.listView, fragment.swipeRefreshLayout, ((JSONEventItem) fragment.adapter.getItem(0)).getId()).execute();
    }
}
