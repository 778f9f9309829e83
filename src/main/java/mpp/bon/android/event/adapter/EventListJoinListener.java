/*
 * Click handler that passes the clicked view to the hosting EventActivity's join-or-leave action;
 * the adapter's context must be an EventActivity.
 */
package mpp.bon.android.event.adapter;

import android.view.View;

import mpp.bon.android.event.EventActivity;

class EventListJoinListener implements android.view.View.OnClickListener {
    final EventListAdapter adapter;

    EventListJoinListener(EventListAdapter _adapter) { adapter = _adapter; }

    @Override
    public void onClick(View view) {
        ((EventActivity) adapter.getContext()).doJoinLeaveEvent(view);
    }
}
