/*
 * Retry button of the unblock timeout prompt. It runs the copy UnblockUserTask built beforehand,
 * which carries over the user id, references and retry count.
 */
package mpp.bon.android.feed.user;

import android.content.DialogInterface;

// re-runs the unblock task from the timeout prompt
class RetryUnblockListener implements DialogInterface.OnClickListener {

    // members
    final UnblockUserTask outer;
    final UnblockUserTask task;

    RetryUnblockListener(UnblockUserTask outer, UnblockUserTask task) {
        this.outer = outer;
        this.task = task;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // A task instance runs only once, so a second press makes execute throw, and the catch
        // swallows that.
        try { task.execute(); } catch (Exception ignored) { }
    }
}
