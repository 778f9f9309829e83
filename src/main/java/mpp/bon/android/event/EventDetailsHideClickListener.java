/*
 * View click handler that opens the attendee list, through NavigationHelper, for the event whose
 * id the owning EventDetailsActivity holds in eventId.
 */
package mpp.bon.android.event;

import android.view.View;

import app.bon.android.util.NavigationHelper;

class EventDetailsHideClickListener implements View.OnClickListener {
    final EventDetailsActivity activity;

    EventDetailsHideClickListener(EventDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        NavigationHelper.openEventAttendees(activity, activity.eventId);
    }
}
