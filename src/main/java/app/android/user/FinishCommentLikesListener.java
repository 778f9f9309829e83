package app.android.user;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

/**
 * Listen for the timeout dialog's 'Cancel' button to be pressed and quit the activity
 */
class FinishCommentLikesListener implements OnClickListener {
    /**
     * Finishes the Activity whichever button index arrives. The LoadMoreUsersCommentLikes
     * reference is kept but never called.
     */
    final UserActivity.LoadMoreUsersCommentLikes task;
    final Activity activity;

    FinishCommentLikesListener(UserActivity.LoadMoreUsersCommentLikes source, Activity activity) {
        task = source;
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Close the Activity
        activity.finish();
    }
}
