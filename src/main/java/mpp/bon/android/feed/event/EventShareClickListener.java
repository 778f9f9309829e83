/*
 * Click handler attached to attendee thumbnails. It opens the event's attendee list through
 * NavigationHelper with the adapter's context and the event id.
 */
package mpp.bon.android.feed.event;

import android.view.View;

import app.android.json.JSONEventItem;
import app.bon.android.util.NavigationHelper;

class EventShareClickListener implements View.OnClickListener {
    final EventFeedAdapter adapter;
    final JSONEventItem event;
    EventShareClickListener(EventFeedAdapter adapter, JSONEventItem event) {
        this.adapter = adapter;
        this.event = event;
    }

    @Override
    public void onClick(View v) {
        NavigationHelper.openEventAttendees(adapter.getContext(), event.getId());
    }
}
