/*
 * Click handler for friend thumbnails on an event card. It opens the event's friends screen
 * through NavigationHelper, using the adapter's context and the event id.
 */
package mpp.bon.android.feed.event;

import android.view.View;

import app.android.json.JSONEventItem;
import app.bon.android.util.NavigationHelper;

class EventGuestClickListener implements View.OnClickListener {
    final EventFeedAdapter adapter;
    final JSONEventItem event;
    EventGuestClickListener(EventFeedAdapter adapter, JSONEventItem event) {
        this.adapter = adapter;
        this.event = event;
    }

    @Override
    public void onClick(View v) {
        NavigationHelper.openEventFriendees(adapter.getContext(), event.getId());
    }
}
