package mpp.bon.android.search.user;

import android.content.DialogInterface;

class RetryClickListener implements DialogInterface.OnClickListener {
    final UserSearchTask task;
    
    RetryClickListener(UserSearchTask task) {
        this.task = task;
    }
    
    /**
     *  Runs the retry task that was prepared by the enclosing task.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        try {
            // A second execute on the same AsyncTask throws IllegalStateException, and that
            // exception is swallowed here.
            this.task.fragment.filterTask.execute();
        } catch (Exception ex) {}
    }
}
