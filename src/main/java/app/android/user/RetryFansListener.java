/*
 * Dialog click handler that starts a prepared LoadFansTask copy holding the failed task's views,
 * page id, API choice and retry count.
 */
package app.android.user;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

class RetryFansListener implements OnClickListener {
    final LoadFansTask sourceTask;
    final LoadFansTask retryTask;

    RetryFansListener(LoadFansTask sourceTask, LoadFansTask retryTask) {
        this.sourceTask = sourceTask;
        this.retryTask = retryTask;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Try reloading once more
        try {
            // Called on the main thread, where dialog clicks arrive, as AsyncTask requires.
            retryTask.execute(new Void[0]);
        } catch (Exception impossible) {
        }
    }
}
