package app.bon.android.util;

import android.content.DialogInterface;

/**
 * Cancel button of the image report dialog; closes the dialog.
 */
final class ImageCancelListener implements DialogInterface.OnClickListener {
    /**
     * Cancel only closes the dialog. No report is sent.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
