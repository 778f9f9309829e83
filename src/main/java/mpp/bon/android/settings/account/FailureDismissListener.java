/*
 * Dialog button handler that dismisses the dialog and then tells the password-change task to
 * finish with a failed result, passing false.
 */
package mpp.bon.android.settings.account;

import android.content.DialogInterface;

class FailureDismissListener implements DialogInterface.OnClickListener {
	final ChangePasswordActivity.ChangePassword task;

	FailureDismissListener(final ChangePasswordActivity.ChangePassword changePassword) {
		this.task = changePassword;
	}

	public void onClick(DialogInterface d, int i) {
		d.dismiss();
		task.finishIfSuccess(false);
	}
}
