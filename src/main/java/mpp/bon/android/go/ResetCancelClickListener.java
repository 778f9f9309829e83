/*
 * Cancel handler for the reset confirmation dialog. It opens the default home feed with the
 * owner's context, then dismisses that context cast to LoginView, whichever button was pressed.
 */
package mpp.bon.android.go;

import android.content.DialogInterface;

import app.bon.android.util.NavigationHelper;

/** Opens the home feed and dismisses the hosting view. */
class ResetCancelClickListener implements DialogInterface.OnClickListener {

    final PasswordResetConfirmRunnable owner;

    ResetCancelClickListener(final PasswordResetConfirmRunnable OWNER) {
        owner = OWNER;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        NavigationHelper.openHomeFeedDefault(owner.context);
        ((LoginView) owner.context).dismiss();
    }

}
