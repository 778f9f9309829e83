/*
 * Dialog button handler that calls updateGalleryMode with the first flag false and the second
 * true, the reverse of ConfirmAltClickListener.
 */
package lanritor.android.feed;

import android.content.DialogInterface;

class ConfirmClickListener implements DialogInterface.OnClickListener {
    final oldStatusActivity activity;

    ConfirmClickListener(oldStatusActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.updateGalleryMode(false, true);
    }
}
