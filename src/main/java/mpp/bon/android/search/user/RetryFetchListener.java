package mpp.bon.android.search.user;

import android.content.DialogInterface;

/**
 * Dialog button handler. It starts whatever task is in the fragment's loadMoreTask when clicked,
 * which a refresh may have replaced.
 */
class RetryFetchListener implements DialogInterface.OnClickListener {

    final LoadMoreUsersTask task;

    RetryFetchListener(LoadMoreUsersTask task) {
        this.task = task;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // A task that is already running or finished throws when executed. The exception is
        // swallowed, so the click does nothing.
        try {
            task.fragment.loadMoreTask.execute();
        } catch (Exception e) {
            // do nothing.
        }
    }
}
