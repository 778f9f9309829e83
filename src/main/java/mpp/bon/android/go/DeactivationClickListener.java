/*
 * Handles a press of either button on the deactivation dialog. It dismisses the presenter's
 * context, which must implement LoginView, then logs out with the deactivated-user reason and no
 * values.
 */
package mpp.bon.android.go;

import android.content.DialogInterface;

import chat.android.BON;
import chat.android.LogoutReason;

/** Dismisses the hosting view and logs out a deactivated user. */
class DeactivationClickListener implements DialogInterface.OnClickListener {

    final DeactivatedRunnable presenter;

    DeactivationClickListener(final DeactivatedRunnable PRESENTER) {
        presenter = PRESENTER;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        ((LoginView) presenter.context).dismiss();
        BON.logoutWithReason(LogoutReason.DEACTIVATED_USER, null);
    }

}
