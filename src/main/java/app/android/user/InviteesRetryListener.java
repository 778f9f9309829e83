/*
 * Dialog button handler that starts the prepared retry task, a new LoadInviteesTask copied from
 * the failed one, because an AsyncTask instance runs only once.
 */
package app.android.user;

import android.content.DialogInterface;

class InviteesRetryListener implements DialogInterface.OnClickListener {

    final LoadInviteesTask task;
    final LoadInviteesTask retryTask;


    InviteesRetryListener(LoadInviteesTask task, LoadInviteesTask retryTask) {
        this.task = task;
        this.retryTask = retryTask;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        try {
            // Any exception thrown while starting the task is caught and dropped.
            retryTask.execute();
        } catch (Exception e) {
        }
    }

    @Override
    protected Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
