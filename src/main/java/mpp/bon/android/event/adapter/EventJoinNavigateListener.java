/*
 * Click handler that opens the attendee screen for the event id captured at bind time, through
 * NavigationHelper and the join adapter's context.
 */
package mpp.bon.android.event.adapter;

import android.view.View;

import app.bon.android.util.NavigationHelper;

class EventJoinNavigateListener implements android.view.View.OnClickListener {
    final EventJoinAdapter adapter;
    final long itemId;

    EventJoinNavigateListener(EventJoinAdapter _adapter, long _itemId) {
        adapter = _adapter;
        itemId = _itemId;
    }

    @Override
    public void  onClick(View view) {
        NavigationHelper.openEventAttendees(adapter.getContext(), itemId);
    }
}
