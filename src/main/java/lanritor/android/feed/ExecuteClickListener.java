/*
 * Dialog button handler that starts the given AddLikeTask2 with the feed id and owner id taken
 * from the source task; any exception thrown by execute is caught and ignored.
 */
package lanritor.android.feed;

import android.content.DialogInterface;

class ExecuteClickListener implements DialogInterface.OnClickListener {
    final AddLikeTask2 source;
    final AddLikeTask2 task;

    ExecuteClickListener(AddLikeTask2 source, AddLikeTask2 task) {
        this.source = source;
        this.task = task;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        try {
            task.execute(this.source.feedId, this.source.feedOwnerId);
        } catch (Exception ex) {
        }
    }
}
