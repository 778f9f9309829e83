/*
 * Click handler that passes the clicked view to the hosting EventActivity's ignore action; the
 * adapter's context must be an EventActivity.
 */
package mpp.bon.android.event.adapter;

import android.view.View;

import mpp.bon.android.event.EventActivity;

class EventIgnoreListener implements android.view.View.OnClickListener {
    final EventJoinAdapter adapter;

    EventIgnoreListener(EventJoinAdapter _adapter) { adapter = _adapter; }

    @Override
    public void onClick(View view) {
        ((EventActivity) adapter.getContext()).doIgnoreEvent(view);
    }
}
