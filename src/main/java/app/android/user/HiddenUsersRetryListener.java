/*
 * Dialog button handler that starts the prepared retry task, a new LoadHiddenUsersTask copied from
 * the failed one, because an AsyncTask instance runs only once.
 */
package app.android.user;

import android.content.DialogInterface;

class HiddenUsersRetryListener implements DialogInterface.OnClickListener {

    final LoadHiddenUsersTask task;
    final LoadHiddenUsersTask retryTask;


    HiddenUsersRetryListener(LoadHiddenUsersTask task, LoadHiddenUsersTask retryTask) {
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
