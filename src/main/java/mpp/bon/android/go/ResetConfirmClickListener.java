/*
 * Confirm handler for the reset dialog. It runs the owner's onConfirm action directly on the
 * calling thread, then dismisses the owner's context, which must implement LoginView.
 */
package mpp.bon.android.go;

import android.content.DialogInterface;

/** Runs the confirmed reset and dismisses the hosting view. */
class ResetConfirmClickListener implements DialogInterface.OnClickListener {

    final PasswordResetConfirmRunnable owner;

     ResetConfirmClickListener(final PasswordResetConfirmRunnable OWNER) {
        owner = OWNER;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        owner.onConfirm.run();
        ((LoginView) owner.context).dismiss();
    }

}
