package app.bon.android.util;

import android.content.DialogInterface;

/**
 * Modularized event handler for the fan page report dialog
 */
final class FanPageCancelListener implements DialogInterface.OnClickListener {
    /**
     * Cancel only closes the dialog. No report is sent.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
