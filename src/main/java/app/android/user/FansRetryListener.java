package app.android.user;

import android.content.DialogInterface;

import app.bon.android.util.SpinnerOverlay;

/**
 * Retry button handler that shows the loading overlay, then restarts the fans load.
 */
class FansRetryListener implements DialogInterface.OnClickListener {

    final UserActivity.LoadUsersFans fans;
    final SpinnerOverlay dialog;

    FansRetryListener(UserActivity.LoadUsersFans fans, SpinnerOverlay dialog) {
        this.fans = fans;
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The field is the spinner overlay, not the clicked dialog parameter that shadows it here.
        this.dialog.show();
        fans.retryTask(true);
    }
}
