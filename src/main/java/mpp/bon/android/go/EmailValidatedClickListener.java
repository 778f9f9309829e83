/*
 * On a click in the email validated dialog, opens the default home feed from the parent runnable's
 * context and then dismisses that context as a LoginView.
 */
package mpp.bon.android.go;

import android.content.DialogInterface;

import app.bon.android.util.NavigationHelper;

class EmailValidatedClickListener implements DialogInterface.OnClickListener {

    final EmailValidatedRunnable parent;

    EmailValidatedClickListener(EmailValidatedRunnable parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        NavigationHelper.openHomeFeedDefault(parent.context);
        ((LoginView)parent.context).dismiss();
    }

}
