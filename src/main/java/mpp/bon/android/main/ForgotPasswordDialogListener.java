/*
 * Dialog button handler that starts the forgot-password flow through the host listener's activity
 * and root view.
 */
package mpp.bon.android.main;

import android.content.DialogInterface;

class ForgotPasswordDialogListener implements DialogInterface.OnClickListener {
	
	final EmailValidateClickListener host;

	ForgotPasswordDialogListener(EmailValidateClickListener host) {
		this.host = host;
	}
	
	/**
	 * Runs the same way for any button index.
	 */
	@Override
	public void onClick(DialogInterface dialog, int which) {
        host.activity.doForgotPassword(host.rootView);
	}
}
