/*
 * Dialog button handler that ends the given activity on any click. NearbyPlaceTask uses it as the
 * cancel choice of its timeout dialog.
 */
package mpp.bon.android.event.nearby;

import android.app.Activity;
import android.content.DialogInterface;

class NearbyPlaceFinishListener implements DialogInterface.OnClickListener {
    final NearbyPlaceTask task;
    final Activity activity;

    NearbyPlaceFinishListener(final NearbyPlaceTask task, final Activity activity) {
        this.task = task;
        this.activity = activity;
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
