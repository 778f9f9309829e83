package mpp.bon.android.settings.account;

import android.content.DialogInterface;

/**
 * Cancel button for the update dialog. It closes the dialog and passes false.
 */
class CancelUpdateListener implements DialogInterface.OnClickListener {
	final ChangePasswordActivity.ChangePassword password;

	CancelUpdateListener(final ChangePasswordActivity.ChangePassword changePassword) {
		this.password = changePassword;
	}

	public void onClick(DialogInterface d, int i) {
		d.dismiss();
		password.finishIfSuccess(false);
	}
}
