package app.android.user;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

/**
 * Listen for the timeout dialog's 'Try Again' button to be pressed and execute the retry task if
 * selected
 */
class RetryCommentLikesListener implements OnClickListener {
    /**
     * Retry is delegated to the LoadMoreUsersCommentLikes task. The dialog and button index are
     * not used here.
     */
    final UserActivity.LoadMoreUsersCommentLikes task;

    RetryCommentLikesListener(UserActivity.LoadMoreUsersCommentLikes source) {
        task = source;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Try sending once more
        task.retryTask();
    }
}
