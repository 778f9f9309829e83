/*
 * Handles the cancel button of the hide-feeds timeout dialog: it hides the spinner overlay the
 * task showed and closes the dialog without retrying.
 */
package lanritor.android.feed;

import android.content.DialogInterface;

import app.bon.android.util.SpinnerOverlay;

class CancelHideUserFeedsListener implements DialogInterface.OnClickListener {

    final HideUserFeedsTask task;
    final SpinnerOverlay loader;

    CancelHideUserFeedsListener(HideUserFeedsTask task, SpinnerOverlay loader) {
        this.task = task;
        this.loader = loader;
    }

    public void onClick(DialogInterface dialog, int id) {
        loader.hide();
        dialog.dismiss();
    }
}
