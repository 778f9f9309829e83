/*
 * Click handler for cohost thumbnails, which are used when an event has no attendees. It opens the
 * cohost screen with the event id and the event's own user id, both read when clicked.
 */
package mpp.bon.android.feed.event;

import android.view.View;

import app.android.json.JSONEventItem;
import app.bon.android.util.NavigationHelper;

class EventMembersClickListener  implements View.OnClickListener {
    final EventFeedAdapter adapter;
    final JSONEventItem event;
    EventMembersClickListener(EventFeedAdapter adapter, JSONEventItem event) {
        this.adapter = adapter;
        this.event = event;
    }

    @Override
    public void onClick(View v) {
        NavigationHelper.openEventCohosts(adapter.getContext(), event.getId(), event.getEventUserId());
    }
}
