/*
 * Dialog button handler that starts a prepared retry task with the failed task's query.
 */
package mpp.bon.android.search.user;

import android.content.DialogInterface;

class RetryLoadListener implements DialogInterface.OnClickListener {
    final DisplayNameSearchTask failedTask;
    final DisplayNameSearchTask retryTask;

    RetryLoadListener(DisplayNameSearchTask failedTask, DisplayNameSearchTask retryTask) {
        this.failedTask = failedTask;
        this.retryTask = retryTask;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // AsyncTask.execute throws if that task already ran, as on a second tap; the exception is
        // swallowed.
        try {
            retryTask.execute(failedTask.query);
        } catch (Exception e) {
            // do nothing.
        }
    }
}
