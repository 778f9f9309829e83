package app.android.user;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

/**
 * Listen for the timeout dialog's 'Try Again' button to be pressed and execute the retry task if
 * selected
 */
class RetryLikeListener implements OnClickListener {
    final LikeUserTask sourceTask;
    final LikeUserTask retryTask;

    RetryLikeListener(LikeUserTask source, LikeUserTask retry) {
        this.sourceTask = source;
        retryTask = retry;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Try sending once more
        try {
            // The keys come from the source task because the copy lacks them. An AsyncTask runs
            // once, so a second execute throws and is ignored.
            retryTask.execute(new String[]{sourceTask.feedId, sourceTask.feedOwnerId});
        } catch (Exception impossible) {
        }
    }
}
