/*
 * Dialog button listener that starts the forgot-password flow with the activity and spinner held
 * by its owner.
 */
package app.bon.android.util;

import android.content.DialogInterface;

class ForgotPasswordDialogListener implements DialogInterface.OnClickListener {

    final EmailValidateClickListener owner;

    ForgotPasswordDialogListener(EmailValidateClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(final DialogInterface dialog, int which) {
        // The dialog and button index are ignored, so any button wired here sends the request.
        AuthHelper.doForgotPassword(owner.activity, owner.spinner);
    }
}
