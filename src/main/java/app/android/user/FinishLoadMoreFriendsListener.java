package app.android.user;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

/**
 * Listen for the timeout dialog's 'Cancel' button to be pressed and quit the activity
 */
class FinishLoadMoreFriendsListener implements OnClickListener {
    /**
     * Finishes the Activity whichever button index arrives. The LoadMoreFriendsTask reference is
     * kept but never called.
     */
    final LoadMoreFriendsTask task;
    final Activity activity;

    FinishLoadMoreFriendsListener(LoadMoreFriendsTask task, Activity activity) {
        this.task = task;
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Close the Activity
        activity.finish();
    }

    @Override
    protected Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
