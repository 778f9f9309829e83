/*
 * Shows the email validation failure message in a simple dialog, and its listener uses this
 * runnable's context to go home and dismiss. GoLinkHandler also posts it when a deactivation
 * fails.
 */
package mpp.bon.android.go;

import android.content.Context;

import app.bon.android.util.ReportDialogs;

final class EmailValidationErrorRunnable implements Runnable {

    final Context context;

    EmailValidationErrorRunnable(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        ReportDialogs.showSimpleDialog(
                context,
                "An error occurred while validating your email. Please try again later.",
                new EmailErrorClickListener(this),
                false);
    }

}
