/*
 * Starts a new RefreshEventsInvited task on each swipe-to-refresh, passing the fragment, its
 * activity, its list view and its swipe layout.
 */
package mpp.bon.android.event;

import android.support.v4.widget.SwipeRefreshLayout;

class EventInvitedRefreshListener extends Object implements SwipeRefreshLayout.OnRefreshListener {

    //class variables
    final EventInvitedFragment fragment;

    EventInvitedRefreshListener(EventInvitedFragment fragment) {
        this.fragment = fragment;
    }

    @Override // SwipeRefreshLayout.OnRefreshListener
    public void onRefresh() {
        //refresh the events.
        new EventInvitedFragment.RefreshEventsInvited(fragment, fragment.getActivity(), fragment.listView, fragment.swipeRefreshLayout).execute();
    }
}
