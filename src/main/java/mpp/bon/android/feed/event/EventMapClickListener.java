/*
 * Click handler for the view-map button on an event card. It passes the whole event, not only its
 * id, to NavigationHelper.viewMap along with the adapter's context.
 */
package mpp.bon.android.feed.event;

import android.view.View;

import app.android.json.JSONEventItem;
import app.bon.android.util.NavigationHelper;

class EventMapClickListener implements View.OnClickListener {
    final EventFeedAdapter adapter;
    final JSONEventItem event;
    EventMapClickListener(EventFeedAdapter adapter, JSONEventItem event) {
        this.adapter = adapter;
        this.event = event;
    }

    @Override
    public void onClick(View v) {
        NavigationHelper.viewMap(adapter.getContext(), event);
    }
}
