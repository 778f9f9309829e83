/*
 * Dialog click handler that finishes the given Activity, ignoring which button was pressed;
 * LoadFriendsTask pairs it with a retry listener in the timeout dialog shown after automatic
 * retries run out.
 */
package app.android.user;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

class FinishLoadFriendsListener implements OnClickListener {
    final LoadFriendsTask task;
    final Activity activity;

    FinishLoadFriendsListener(LoadFriendsTask task, Activity activity) {
        this.task = task;
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Close the Activity
        activity.finish();
    }

    @Override
    protected Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
