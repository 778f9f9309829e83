/*
 * Dialog button handler that dismisses the dialog and then tells the password-change task to
 * finish with a failed result, passing false.
 */
package mpp.bon.android.settings.account;

import android.content.DialogInterface;

class CancelChangeListener implements DialogInterface.OnClickListener {
	final ChangePasswordActivity.ChangePassword task;

	CancelChangeListener(final ChangePasswordActivity.ChangePassword changePassword) {
		this.task = changePassword;
	}

	public void onClick(DialogInterface di, int i) {
		di.dismiss();
		task.finishIfSuccess(false);
	}
}
