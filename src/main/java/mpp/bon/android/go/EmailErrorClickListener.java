/*
 * On a click in the email validation error dialog, opens the default home feed and then dismisses
 * the screen, whose context must implement LoginView for the cast to work.
 */
package mpp.bon.android.go;

import android.content.DialogInterface;

import app.bon.android.util.NavigationHelper;

class EmailErrorClickListener implements DialogInterface.OnClickListener {

    final EmailValidationErrorRunnable parent;

    EmailErrorClickListener(EmailValidationErrorRunnable parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        NavigationHelper.openHomeFeedDefault(parent.context);
        ((LoginView)parent.context).dismiss();
    }

}
