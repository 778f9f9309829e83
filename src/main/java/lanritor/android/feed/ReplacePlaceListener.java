/*
 * Dialog button handler that swaps the attached place: the screen prepares and clears the current
 * one, then the nearby-place picker opens for a result.
 */
package lanritor.android.feed;

import android.content.DialogInterface;

import app.bon.android.util.NavigationHelper;

class ReplacePlaceListener implements DialogInterface.OnClickListener {
    final BaseStatusActivity activity;

    ReplacePlaceListener(BaseStatusActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.preparePlace();
        activity.clearPlace();
        NavigationHelper.openNearbyPlaceForResult(activity, AttachType.ATTACH_EVENT.getCode());
    }
}
