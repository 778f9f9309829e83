package app.bon.android.util;

import android.content.DialogInterface;

/**
 * Cancel button of the event image report dialog; closes the dialog.
 */
final class VideoCancelListener implements DialogInterface.OnClickListener {
    /**
     * Cancel only closes the dialog. No report is sent.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
