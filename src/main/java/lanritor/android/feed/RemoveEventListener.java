/*
 * Dialog button handler that drops the event attached to the status being written, by calling
 * clearEvent on the held screen.
 */
package lanritor.android.feed;

import android.content.DialogInterface;

class RemoveEventListener implements DialogInterface.OnClickListener {
    final BaseStatusActivity activity;

    RemoveEventListener(BaseStatusActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.clearEvent();
    }
}
