package mpp.bon.android.feed.user;

import android.content.DialogInterface;

import app.bon.android.util.SpinnerOverlay;

/**
 * Hides the spinner and dismisses the timeout prompt
 */
class CancelUnblockListener implements DialogInterface.OnClickListener {

    // members
    final UnblockUserTask outer;
    final SpinnerOverlay callback;

    CancelUnblockListener(UnblockUserTask outer, SpinnerOverlay callback) {
        this.outer = outer;
        this.callback = callback;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Hides the spinner shown in onPreExecute; no further attempt is made.
        callback.hide();
        dialog.dismiss();
    }
}
