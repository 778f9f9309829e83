package lanritor.android.feed;

import android.content.DialogInterface;

/**
 * Dialog button that hands link entry over to the activity.
 */
class AttachLinkClickListener implements DialogInterface.OnClickListener {
    final oldStatusActivity activity;

    AttachLinkClickListener(oldStatusActivity activity) {
        this.activity = activity;
    }

    // Ask the user for a link to attach
    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.doAttachLink();
    }
}
