/*
 * Dialog click handler that closes the Activity it was given; LoadFansTask attaches it to the
 * timeout dialog it shows once automatic retries are used up.
 */
package app.android.user;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

class FinishFansListener implements OnClickListener {
    final LoadFansTask task;
    final Activity activity;

    FinishFansListener(LoadFansTask task, Activity activity) {
        this.task = task;
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Close the Activity
        activity.finish();
    }
}
