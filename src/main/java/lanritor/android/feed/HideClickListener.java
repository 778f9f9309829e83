/*
 * Dialog button handler that opens the camera for video through the activity, ignoring which
 * button was pressed.
 */
package lanritor.android.feed;

import android.content.DialogInterface;

class HideClickListener implements DialogInterface.OnClickListener {
    final oldStatusActivity activity;

    HideClickListener(oldStatusActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.openCameraForVideo();
    }
}
