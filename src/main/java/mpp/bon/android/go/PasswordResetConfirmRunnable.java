/*
 * Shows a fixed yes/no warning through ReportDialogs and hands itself to both listeners so they
 * can reach context and onConfirm. Yes runs onConfirm, no opens the home feed, and each then
 * dismisses the context as a LoginView.
 */
package mpp.bon.android.go;

import android.content.Context;

import app.bon.android.util.ReportDialogs;

/** Asks the user to confirm a password reset, which logs them out. */
final class PasswordResetConfirmRunnable implements Runnable {

    final Context context;
    final Runnable onConfirm;

    PasswordResetConfirmRunnable(
            final Context CONTEXT,
            final Runnable ON_CONFIRM
    ) {
        context = CONTEXT;
        onConfirm = ON_CONFIRM;
    }

    @Override
    public void run() {
        ReportDialogs.showYesNo(
                context,
                "Resetting your password will log you out. Are you sure you would like to continue?",
                new ResetConfirmClickListener(this),
                new ResetCancelClickListener(this)
        );
    }

}
