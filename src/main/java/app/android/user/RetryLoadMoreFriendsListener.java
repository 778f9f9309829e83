package app.android.user;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

/**
 * Listen for the timeout dialog's 'Try Again' button to be pressed and execute the retry
 * task if selected
 */
class RetryLoadMoreFriendsListener implements OnClickListener {
    final LoadMoreFriendsTask sourceTask;
    final LoadMoreFriendsTask retryTask;

    RetryLoadMoreFriendsListener(LoadMoreFriendsTask sourceTask, LoadMoreFriendsTask retryTask) {
        this.sourceTask = sourceTask;
        this.retryTask = retryTask;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Try reloading once more
        try {
            // Runs the prepared copy, which keeps the exhausted retry count, so one more failure
            // reopens the dialog. A second execute throws and is ignored.
            retryTask.execute(new Void[0]);
        } catch (Exception impossible) {
        }
    }

    @Override
    protected Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
