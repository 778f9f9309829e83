/*
 * Dialog button handler that opens the camera for a photo through the activity, ignoring the
 * dialog and the button index.
 */
package lanritor.android.feed;

import android.content.DialogInterface;

class GoClickListener implements DialogInterface.OnClickListener {
    final oldStatusActivity activity;

    GoClickListener(oldStatusActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.openCameraForPhoto();
    }
}
