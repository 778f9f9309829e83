/*
 * Dialog button handler that dismisses the dialog and then tells the password-change task to
 * finish with a successful result, passing true.
 */
package mpp.bon.android.settings.account;

import android.content.DialogInterface;

class SuccessDismissListener implements DialogInterface.OnClickListener {
	final ChangePasswordActivity.ChangePassword task;

	SuccessDismissListener(final ChangePasswordActivity.ChangePassword changePassword) {
		this.task = changePassword;
	}

	public void onClick(DialogInterface d, int i) {
		d.dismiss();
		task.finishIfSuccess(true);
	}
}
