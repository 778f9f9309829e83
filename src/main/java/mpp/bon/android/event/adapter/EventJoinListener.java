/*
 * Click handler that sends the clicked view to the hosting EventActivity's join action, so the
 * adapter's context must be an EventActivity.
 */
package mpp.bon.android.event.adapter;

import android.view.View;

import mpp.bon.android.event.EventActivity;

class EventJoinListener implements android.view.View.OnClickListener {
    final EventJoinAdapter adapter;

    EventJoinListener(EventJoinAdapter _adapter) { adapter = _adapter; }

    @Override
    public void onClick(View view) {
        ((EventActivity) adapter.getContext()).doJoinEvent(view);
    }
}
