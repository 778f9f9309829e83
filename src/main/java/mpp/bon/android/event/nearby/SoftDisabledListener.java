/*
 * Listener for the ignore button when location is permitted but the saved preference is off;
 * ignoring closes the activity.
 */
package mpp.bon.android.event.nearby;

import android.content.DialogInterface;

class SoftDisabledListener implements DialogInterface.OnClickListener {

    final EventNearbyActivity activity;

    SoftDisabledListener(final EventNearbyActivity _activity) {
        activity = _activity;
    }

    @Override
    public void onClick(final android.content.DialogInterface dialog, final int which) {
        activity.finish();
    }

    @Override
    protected Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

}
