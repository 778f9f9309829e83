/*
 * Dialog button handler that calls updateGalleryMode with the first flag true and the second
 * false, the reverse of ConfirmClickListener.
 */
package lanritor.android.feed;

import android.content.DialogInterface;

class ConfirmAltClickListener implements DialogInterface.OnClickListener {
    final oldStatusActivity activity;

    ConfirmAltClickListener(oldStatusActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.updateGalleryMode(true, false);
    }
}
