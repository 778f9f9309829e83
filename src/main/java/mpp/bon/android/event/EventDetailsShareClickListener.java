/*
 * View click handler that opens the friendee list, through NavigationHelper, for the event whose
 * id the owning EventDetailsActivity holds in eventId.
 */
package mpp.bon.android.event;

import android.view.View;

import app.bon.android.util.NavigationHelper;

class EventDetailsShareClickListener implements View.OnClickListener {
    final EventDetailsActivity activity;

    EventDetailsShareClickListener(EventDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        NavigationHelper.openEventFriendees(activity, activity.eventId);
    }
}
