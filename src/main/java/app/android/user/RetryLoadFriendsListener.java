/*
 * Dialog click handler that runs a prepared LoadFriendsTask copy carrying the failed task's views,
 * overlay, event id and retry count; that count already exceeds the retry limit, so another
 * failure shows the timeout dialog again.
 */
package app.android.user;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

class RetryLoadFriendsListener implements OnClickListener {
    final LoadFriendsTask sourceTask;
    final LoadFriendsTask retryTask;

    RetryLoadFriendsListener(LoadFriendsTask sourceTask, LoadFriendsTask retryTask) {
        this.sourceTask = sourceTask;
        this.retryTask = retryTask;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Try reloading once more
        try {
            retryTask.execute(new Void[0]);
        } catch (Exception impossible) {
        }
    }

    @Override
    protected Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
