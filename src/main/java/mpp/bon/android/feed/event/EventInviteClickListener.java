/*
 * Click handler for invited-user thumbnails, which are used when an event has no friend attendees.
 * It opens the event's invitees screen with the adapter's context and the event id.
 */
package mpp.bon.android.feed.event;

import android.view.View;

import app.android.json.JSONEventItem;
import app.bon.android.util.NavigationHelper;

class EventInviteClickListener implements View.OnClickListener {
    final EventFeedAdapter adapter;
    final JSONEventItem event;
    EventInviteClickListener(EventFeedAdapter adapter, JSONEventItem event) {
        this.adapter = adapter;
        this.event = event;
    }

    @Override
    public void onClick(View v) {
        NavigationHelper.openEventInvitees(adapter.getContext(), event.getId());
    }
}
