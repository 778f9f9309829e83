/*
 * Dialog button handler that finishes the given activity; LoadHiddenUsersTask passes it as the
 * cancel choice of its retry dialog. The stored task is unused, and clone only calls
 * super.clone().
 */
package app.android.user;

import android.app.Activity;
import android.content.DialogInterface;

class HiddenUsersExitListener implements DialogInterface.OnClickListener {

    final LoadHiddenUsersTask task;
    final Activity activity;

    HiddenUsersExitListener(LoadHiddenUsersTask task, Activity activity) {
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
