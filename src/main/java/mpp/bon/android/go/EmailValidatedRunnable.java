/*
 * Shows a dialog saying the email was validated, and its click listener reads this runnable's
 * context to go home and dismiss the screen.
 */
package mpp.bon.android.go;

import android.content.Context;

import app.bon.android.util.ReportDialogs;

final class EmailValidatedRunnable implements Runnable {

    final Context context;

    EmailValidatedRunnable(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        ReportDialogs.showDialog(
                context,
                "Your email has been validated.",
                new EmailValidatedClickListener(this));
    }

}
