package app.android.user;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

/**
 * Listen for the timeout dialog's 'Try Again' button to be pressed and execute the retry task if
 * selected
 */
class RetryGetUsersListener implements OnClickListener {
    final UserActivity.GetUsers task;

    RetryGetUsersListener(UserActivity.GetUsers source) {
        task = source;
    }

    /**
     * Retry is delegated to the GetUsers task itself. The dialog and button index are not used.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Try sending once more
        task.retryTask(true);
    }
}
