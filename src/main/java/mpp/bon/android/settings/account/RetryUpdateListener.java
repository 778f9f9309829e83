/*
 * Dialog button handler that shows the spinner overlay and then asks the password-change task to
 * run again by calling retryTask with false.
 */
package mpp.bon.android.settings.account;

import android.content.DialogInterface;

import app.bon.android.util.SpinnerOverlay;

class RetryUpdateListener implements DialogInterface.OnClickListener {
	final ChangePasswordActivity.ChangePassword task;
	final SpinnerOverlay overlay;

	RetryUpdateListener(final ChangePasswordActivity.ChangePassword changePassword, SpinnerOverlay overlay) {
		this.task = changePassword;
		this.overlay = overlay;
	}

	public void onClick(DialogInterface di, int i) {
		overlay.show();
		task.retryTask(false);
	}
}
