package lanritor.android.feed;

import android.content.DialogInterface;

import app.bon.android.util.SpinnerOverlay;

class CancelHideUserFeedsListener implements DialogInterface.OnClickListener {

    final HideUserFeedsTask task;
    final SpinnerOverlay friends;

    CancelHideUserFeedsListener(HideUserFeedsTask task, SpinnerOverlay friends) {
        this.task = task;
        this.friends = friends;
    }

    public void onClick(DialogInterface dialog, int id) {
        // Hides the overlay shown by onPreExecute, which the failure path leaves visible.
        friends.hide();
        dialog.dismiss();
    }
}
