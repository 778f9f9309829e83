/*
 * Timeout-dialog retry handler that runs the FetchFeedsTask copy built beforehand, which has the
 * same target and retry count; exceptions from execute are caught and ignored.
 */
package lanritor.android.feed;

import android.content.DialogInterface;

class RetryFetchClickListener implements DialogInterface.OnClickListener {
    final FetchFeedsTask owner;
    final FetchFeedsTask task;

    RetryFetchClickListener(FetchFeedsTask owner, FetchFeedsTask task) {
        this.owner = owner;
        this.task = task;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        try {
            this.task.execute();
        } catch (Exception ex) {
        }
    }
}
