/*
 * Handles the try-again button of the hide-feeds timeout dialog: it executes the prepared retry
 * copy, which shows the overlay again, and swallows any exception from starting it.
 */
package lanritor.android.feed;

import android.content.DialogInterface;

class RetryHideUserFeedsListener implements DialogInterface.OnClickListener {

    final HideUserFeedsTask task;
    final HideUserFeedsTask retryTask;

    RetryHideUserFeedsListener(HideUserFeedsTask task, HideUserFeedsTask retryTask) {
        this.task = task;
        this.retryTask = retryTask;
    }

    public void onClick(DialogInterface dialog, int id) {
        try {
            retryTask.execute(new Void[0]);
        } catch (Exception e) {
        }
    }
}
