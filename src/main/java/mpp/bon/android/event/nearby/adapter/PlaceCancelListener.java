/*
 * Handler for the "No" button of the event-match dialog. It closes the activity with the result
 * PlaceClickListener already set, which carries the place; this dialog adds no event id.
 */
package mpp.bon.android.event.nearby.adapter;

import android.content.DialogInterface;

class PlaceCancelListener implements DialogInterface.OnClickListener {
    final PlaceClickListener outer;

    PlaceCancelListener(final PlaceClickListener outer) {
        this.outer = outer;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // return the place without an event
        outer.adapter.activity.finish();
    }

    @Override
    protected Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
