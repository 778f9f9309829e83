/*
 * Dialog button handler that finishes the given activity; LoadLikesTask uses it as its retry
 * dialog's cancel choice. The stored task is never read.
 */
package app.android.user;

import android.app.Activity;
import android.content.DialogInterface;

class LikesExitListener implements DialogInterface.OnClickListener {

    final LoadLikesTask task;
    final Activity activity;

    LikesExitListener(LoadLikesTask task, Activity activity) {
        this.task = task;
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }
}
