package app.bon.android.util;

import android.content.DialogInterface;

/**
 * Reason list of the fan page report dialog.
 */
final class FanPageReasonSelector implements DialogInterface.OnClickListener {
    /**
     * Stores the tapped row index in the shared ReportDialogs.selectedReason.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        ReportDialogs.selectedReason = which;
    }
}
