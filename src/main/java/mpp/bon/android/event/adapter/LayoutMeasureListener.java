/*
 * Builds an event row's attendee strip after the first layout pass, once its container has a
 * measured width. It then stores that width in the adapter's shared columnWidth, so that later
 * binds can skip measuring, and unregisters itself so that it runs only once.
 */
package mpp.bon.android.event.adapter;

import android.view.ViewTreeObserver;

import mpp.bon.android.event.holder.EventItemHolder;
import app.android.json.JSONEventItem;
import app.bon.android.util.FeedViewBinder;

class LayoutMeasureListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final EventListAdapter adapter;
    final JSONEventItem item;
    final EventItemHolder holder;

    LayoutMeasureListener(EventListAdapter _adapter, JSONEventItem _item,
                          EventItemHolder _holder) {
        adapter = _adapter;
        item = _item;
        holder = _holder;
    }

    @Override
    public void onGlobalLayout() {
        FeedViewBinder.bindEventAttendeeStripMeasured(adapter.getContext(), item, holder.friendeesHolder,
                holder.friendeesLayout);
        // Recorded after the strip is bound. A measured width of 0 leaves the adapter on the
        // measuring path.
        adapter.columnWidth = holder.friendeesHolder.getMeasuredWidth();

        try {
            holder.friendeesHolder.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }
        catch(NoSuchMethodError ex) {
            // older platforms only have the deprecated variant
            holder.friendeesHolder.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        }

    }

}
