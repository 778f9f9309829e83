/*
 * Dialog button handler that drops the place attached to the status being written, by calling
 * clearPlace on the held screen.
 */
package lanritor.android.feed;

import android.content.DialogInterface;

class RemovePlaceListener implements DialogInterface.OnClickListener {
    final BaseStatusActivity activity;

    RemovePlaceListener(BaseStatusActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.clearPlace();
    }
}
