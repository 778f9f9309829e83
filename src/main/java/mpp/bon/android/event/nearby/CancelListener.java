/*
 * Closes the activity when the cancel button of the timeout dialog that FetchEventsTask shows is
 * pressed. The task reference is kept along with the activity.
 */
package mpp.bon.android.event.nearby;

import android.app.Activity;
import android.content.DialogInterface;

class CancelListener implements DialogInterface.OnClickListener {

    final FetchEventsTask owner;
    final Activity activity;

    CancelListener(final FetchEventsTask _parentTask, Activity _activity) {
        owner = _parentTask;
        activity = _activity;
    }

    @Override
    public void onClick(final android.content.DialogInterface dialog, final int which) {
        // Finishing the activity ends the nearby screen, so no further fetch is attempted.
        activity.finish();
    }

}
