/*
 * View click handler that opens the invitee list, through NavigationHelper, for the event whose id
 * the owning EventDetailsActivity holds in eventId.
 */
package mpp.bon.android.event;

import android.view.View;

import app.bon.android.util.NavigationHelper;

class EventDetailsReportClickListener implements View.OnClickListener {
    final EventDetailsActivity activity;

    EventDetailsReportClickListener(EventDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        NavigationHelper.openEventInvitees(activity, activity.eventId);
    }
}
