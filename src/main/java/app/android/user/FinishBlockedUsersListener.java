package app.android.user;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

/**
 * Listen for the timeout dialog's 'Cancel' button to be pressed and quit the activity
 */
class FinishBlockedUsersListener implements OnClickListener {
    /**
     * Finishes the Activity whichever button index arrives. The LoadMoreUsersBlocked reference is
     * kept but never called.
     */
    final UserActivity.LoadMoreUsersBlocked task;
    final Activity activity;

    FinishBlockedUsersListener(UserActivity.LoadMoreUsersBlocked source, Activity activity) {
        task = source;
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Close the Activity
        activity.finish();
    }
}
