package app.android.user;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

/**
 * Listen for the timeout dialog's 'Cancel' button to be pressed and quit the activity
 */
class FinishGetUsersListener implements OnClickListener {
    /**
     * Finishes the Activity whichever button index arrives. The GetUsers task is only held, never
     * called.
     */
    final UserActivity.GetUsers task;
    final Activity activity;

    FinishGetUsersListener(UserActivity.GetUsers source, Activity activity) {
        task = source;
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Close the Activity
        activity.finish();
    }
}
