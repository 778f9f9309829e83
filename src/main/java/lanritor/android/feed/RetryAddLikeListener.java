/*
 * Handles the try-again button of the like timeout dialog: it executes the prepared retry task
 * with the first task's feed and owner ids and swallows any exception.
 */
package lanritor.android.feed;

import android.content.DialogInterface;

class RetryAddLikeListener implements DialogInterface.OnClickListener {

    final AddLikeTask task;
    final AddLikeTask retryTask;

    RetryAddLikeListener(AddLikeTask task, AddLikeTask retryTask) {
        this.task = task;
        this.retryTask = retryTask;
    }

    public void onClick(DialogInterface dialog, int id) {
        try {
            retryTask.execute(task.feedId, task.feedOwnerId);
        } catch (Exception e) {
        }
    }
}
