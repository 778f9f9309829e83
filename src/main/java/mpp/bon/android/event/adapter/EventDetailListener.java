/*
 * Click handler that opens, through NavigationHelper's without-join path, the feed of the event
 * whose id was captured when the row was bound.
 */
package mpp.bon.android.event.adapter;

import android.view.View;

import app.bon.android.util.NavigationHelper;

class EventDetailListener implements android.view.View.OnClickListener {
    final EventBreakAdapter adapter;
    final long itemId;

    EventDetailListener(EventBreakAdapter _adapter, long _itemId) {
        adapter = _adapter;
        itemId = _itemId;
    }

    @Override
    public void  onClick(View view) {
        NavigationHelper.openEventFeedWithoutJoin(adapter.getContext(), itemId);
    }
}
