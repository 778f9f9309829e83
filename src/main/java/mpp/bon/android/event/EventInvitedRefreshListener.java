package mpp.bon.android.event;

import android.support.v4.widget.bg;

class EventInvitedRefreshListener extends Object implements bg {

    //class variables
    final EventInvitedFragment fragment;

    EventInvitedRefreshListener(EventInvitedFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Starts a fresh refresh task with the fragment's current list and refresh layout.
     */
    @Override // bg
    public void a() {
        //refresh the events.
        new EventInvitedFragment.RefreshEventsInvited(fragment, fragment.getActivity(), fragment.listView, fragment.swipeRefreshLayout).execute();
    }
}
