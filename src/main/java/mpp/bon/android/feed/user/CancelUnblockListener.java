/*
 * Handles the cancel button of the unblock timeout prompt that UnblockUserTask shows, by hiding
 * the spinner and then dismissing the prompt.
 */
package mpp.bon.android.feed.user;

import android.content.DialogInterface;

import app.bon.android.util.SpinnerOverlay;

/**
 * Hides the spinner and dismisses the timeout prompt
 */
class CancelUnblockListener implements DialogInterface.OnClickListener {

    // members
    final UnblockUserTask outer;
    final SpinnerOverlay spinner;

    CancelUnblockListener(UnblockUserTask outer, SpinnerOverlay spinner) {
        this.outer = outer;
        this.spinner = spinner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // A failed final attempt leaves the spinner showing, so cancelling has to hide it here or
        // the overlay would stay up.
        spinner.hide();
        dialog.dismiss();
    }
}
