/*
 * Dialog button handler that starts a prepared LoadLikesTask copy, because an AsyncTask instance
 * runs only once. Exceptions from starting it are dropped.
 */
package app.android.user;

import android.content.DialogInterface;

class LikesRetryListener2 implements DialogInterface.OnClickListener {

    final LoadLikesTask task;
    final LoadLikesTask retryTask;


    LikesRetryListener2(LoadLikesTask task, LoadLikesTask retryTask) {
        this.task = task;
        this.retryTask = retryTask;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        try {
            retryTask.execute();
        } catch (Exception e) {
        }
    }
}
