/*
 * Dialog button handler that retries the fans load. It first shows the spinner overlay so the
 * screen reads as loading, then calls retryTask with true.
 */
package app.android.user;

import android.content.DialogInterface;

import app.bon.android.util.SpinnerOverlay;

class FansRetryListener implements DialogInterface.OnClickListener {

    final UserActivity.LoadUsersFans fans;
    final SpinnerOverlay overlay;

    FansRetryListener(UserActivity.LoadUsersFans fans, SpinnerOverlay overlay) {
        this.fans = fans;
        this.overlay = overlay;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.overlay.show();
        fans.retryTask(true);
    }
}
