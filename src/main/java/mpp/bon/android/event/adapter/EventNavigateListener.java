/*
 * Click handler that opens the attendee screen of the event whose id was captured when the break
 * adapter bound the row.
 */
package mpp.bon.android.event.adapter;

import android.view.View;

import app.bon.android.util.NavigationHelper;

class EventNavigateListener implements android.view.View.OnClickListener {
    final EventBreakAdapter adapter;
    final long itemId;

    EventNavigateListener(EventBreakAdapter _adapter, long _itemId) {
        adapter = _adapter;
        itemId = _itemId;
    }

    @Override
    public void  onClick(View view) {
        NavigationHelper.openEventAttendees(adapter.getContext(), itemId);
    }
}
