/*
 * Handler for the "Yes" button of the event-match dialog. It adds the matched event's id to the
 * result intent PlaceClickListener prepared, then closes the activity, so the caller receives the
 * venue together with the event.
 */
package mpp.bon.android.event.nearby.adapter;

import android.content.DialogInterface;
import android.content.Intent;

import app.android.json.JSONEventItem;
import chat.android.BON;
import chat.android.R;

class PlaceEventConfirmListener implements DialogInterface.OnClickListener {
    final PlaceClickListener outer;
    final Intent intent;
    final JSONEventItem item;

    PlaceEventConfirmListener(final PlaceClickListener outer, final Intent intent, final JSONEventItem item) {
        this.outer = outer;
        this.intent = intent;
        this.item = item;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // attach the matching event to the result
        intent.putExtra(BON.getResString(R.string.bundle_event_id), item.getId());
        // The id was written into the intent passed in rather than a new one, so it joins the
        // venue fields already there before the activity closes.
        outer.adapter.activity.finish();
    }

    @Override
    protected Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
