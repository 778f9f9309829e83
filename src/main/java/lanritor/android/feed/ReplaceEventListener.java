/*
 * Dialog button handler that swaps the attached event: the screen drops the current one and the
 * nearby-event picker opens for a result.
 */
package lanritor.android.feed;

import android.content.DialogInterface;

import app.bon.android.util.NavigationHelper;

class ReplaceEventListener implements DialogInterface.OnClickListener {
    final BaseStatusActivity activity;

    ReplaceEventListener(BaseStatusActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // prepareEvent runs before clearEvent, and the picker is given the status type code and
        // the event attach code.
        activity.prepareEvent();
        activity.clearEvent();
        NavigationHelper.openEventNearbyForResult(activity, activity.getStatusType().getCode(), AttachType.ATTACH_EVENT.getCode());
    }

    @Override
    protected Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
