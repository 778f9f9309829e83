/*
 * Maps a tapped row of FeedOptionsDialog back to an action and calls the matching listener method
 * with the dialog's anchor view.
 */
package lanritor.android.feed;

import android.content.DialogInterface;

import chat.android.BON;

class FeedOptionsClickListener implements DialogInterface.OnClickListener {

    final FeedOptionsDialog dialog;

    FeedOptionsClickListener(FeedOptionsDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {

        // Without a delete or hide option the list starts with block/report
        boolean noFirstOption = dialog.userId != BON.getSessionUserId() && dialog.feedOwnerId != BON.getSessionUserId()
                && dialog.feedOwnerId != -1;

        // Shifting by one makes the index line up with the rows the dialog built. Example with
        // session user 7: userId 5 and feedOwnerId 9 show only "Block/Report User", so which 0
        // becomes case 1. userId 5 and feedOwnerId -1 show Hide first, so which 0 stays case 0 and
        // calls onHide.
        switch ((noFirstOption ? 1 : 0) + which) {
            case 0: // Delete or hide post
                if (dialog.userId != BON.getSessionUserId() && dialog.feedOwnerId != BON.getSessionUserId())
                    dialog.listener.onHide(dialog.anchorView);
                else
                    dialog.listener.onDelete(dialog.anchorView);
                break;
            case 1: // block/report user
                dialog.listener.onBlockReport(dialog.anchorView);
                break;
            default:
                break;
        }
    }
}
