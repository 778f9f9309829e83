/*
 * Listener for the dialog shown when the device offers no location services; pressing OK closes
 * the activity.
 */
package mpp.bon.android.event.nearby;

import android.content.DialogInterface;

class MissingServicesListener implements DialogInterface.OnClickListener {

    final EventNearbyActivity activity;

    MissingServicesListener(EventNearbyActivity _activity) {
        activity = _activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        activity.finish();
    }

    @Override
    protected Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

}
