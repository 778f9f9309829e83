package app.bon.android.util;

import android.content.DialogInterface;

/**
 * Reason list of the image report dialog.
 */
final class ImageReasonSelector implements DialogInterface.OnClickListener {
    /**
     * Stores the tapped row index in the shared ReportDialogs.selectedReason.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        ReportDialogs.selectedReason = which;
    }
}
