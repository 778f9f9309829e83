/*
 * Shows a dialog on the given context saying the account is deactivated, with a click listener
 * that gets this runnable as its parent.
 */
package mpp.bon.android.go;

import android.content.Context;

import app.bon.android.util.ReportDialogs;

final class DeactivatedRunnable implements Runnable {

    final Context context;

    DeactivatedRunnable(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        ReportDialogs.showDialog(
                context,
                "Your account has been deactivated.",
                new DeactivationClickListener(this));
    }

}
