/*
 * Click handler for the break adapter's action button. It calls the hosting EventActivity's
 * join-or-leave action when its userId is positive and its leave action otherwise, matching the
 * button the adapter bound.
 */
package mpp.bon.android.event.adapter;

import android.view.View;

import mpp.bon.android.event.EventActivity;

class JoinLeaveListener implements android.view.View.OnClickListener {
    final EventBreakAdapter adapter;

    JoinLeaveListener(EventBreakAdapter _adapter) { adapter = _adapter; }

    @Override
    public void onClick(View view) {
        if (((EventActivity) adapter.getContext()).userId > 0) {
            ((EventActivity) adapter.getContext()).doJoinLeaveEvent(view);
        }
        else {
            ((EventActivity) adapter.getContext()).doLeaveEvent(view);
        }
    }
}
