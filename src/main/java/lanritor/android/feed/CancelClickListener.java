/*
 * Dialog button handler whose only action is clearing the place currently chosen in the activity.
 */
package lanritor.android.feed;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener {
    final oldStatusActivity activity;

    CancelClickListener(oldStatusActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.clearPlace();
        return;
    }
}
