package mpp.bon.android.settings.account;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.lang.ref.WeakReference;

import chat.android.BON;
import chat.android.R;
import chat.android.RetryableTask;
import app.bon.android.util.ApiRequests;
import app.bon.android.util.BONErrorHandler;
import app.bon.android.util.BONResponse;
import app.bon.android.util.ReportDialogs;
import app.bon.android.util.SpinnerOverlay;
import app.util.tls.RequestState;
import app.util.tls.Result;
import mpp.bon.android.acct.AccountHelper;
import mpp.bon.android.util.model.activity.BONActivity;
import mpp.bon.android.view.slidingmenu.SlidingMenu;

import org.json.JSONObject;

/**
 * Form for a new password. Opened from the settings it changes the password of the logged-in user,
 * who gives the current one. Opened with the bundle_xkcd extra (a reset link) it sets the password
 * with that token instead, and the old-password field is hidden. A success sets RESULT_OK and
 * finishes the screen.
 */
public class ChangePasswordActivity extends BONActivity {

	/**
	 * Reset token from the intent; null for a plain change.
	 */
	String xkcd;

	private EditText oldPassword, newPassword, confirmPassword;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_password);

		slidingMenu = (SlidingMenu) findViewById(R.id.sm_change_password);

		xkcd = getIntent().getStringExtra(BON.getResString(R.string.bundle_xkcd));

		oldPassword = (EditText) findViewById(R.id.et_change_password_old);
		newPassword = (EditText) findViewById(R.id.et_change_password_new);
		confirmPassword = (EditText) findViewById(R.id.et_change_password_confirm);

		// a reset link replaces the current password
		if (xkcd != null)
			oldPassword.setVisibility(View.GONE);

		loadingMask = new SpinnerOverlay((FrameLayout) findViewById(R.id.fl_change_password_mask),
				(ImageView) findViewById(R.id.iv_change_password_mask));
	}

	/**
	 * Submit button: checks the fields, then starts the ChangePassword task.
	 */
	public void doChangePassword(View v) {
		String oldPw = oldPassword.getText().toString();
		String newPw = newPassword.getText().toString();

		if (xkcd == null && oldPw.length() == 0)
			ReportDialogs.showMessage(this, "Please enter your current password.");
		else if (newPw.length() < 8)
			ReportDialogs.showMessage(this, "Your new password must be at least 8 characters long.");
		else if (!newPw.equals(confirmPassword.getText().toString()))
			ReportDialogs.showMessage(this, "The new passwords do not match. Please enter them again.");
		else {
			BON.hideSoftKeyboard(newPassword.getWindowToken());
			new ChangePassword(this, loadingMask, oldPw, newPw, xkcd).execute();
		}
	}

	/**
	 * Sends the new password, with the old one or with the reset token. Failures offer a retry
	 * dialog; a plain change may renew the login before retrying, a reset does not.
	 */
	static class ChangePassword extends RetryableTask<Integer, Result<BONResponse>> {

		private WeakReference<SpinnerOverlay> maskRef;
		private String oldPassword, newPassword, token;

		ChangePassword(Activity activity, SpinnerOverlay mask, String oldPassword, String newPassword, String token) {
			super(activity);
			this.maskRef = new WeakReference<SpinnerOverlay>(mask);
			this.oldPassword = oldPassword;
			this.newPassword = newPassword;
			this.token = token;
		}

		/**
		 * Copy constructor used to create clones for reexecution.
		 */
		ChangePassword(ChangePassword task) {
			super(task);
			this.maskRef = task.maskRef;
			this.oldPassword = task.oldPassword;
			this.newPassword = task.newPassword;
			this.token = task.token;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (!isCancelled()) {
				SpinnerOverlay mask = maskRef.get();
				if (mask != null) mask.show();
			}
		}

		@Override
		protected Result<BONResponse> doInBackground(Void... params) {
			super.doInBackground(params);
			if (isCancelled()) return null;
			try {
				BONResponse response = token == null
						? ApiRequests.changePassword(oldPassword, newPassword)
						: ApiRequests.changePasswordWithToken(token, newPassword);
				return new Result<BONResponse>(response);
			} catch (Exception ex) {
				return new Result<BONResponse>(ex);
			}
		}

		@Override
		protected void onPostExecute(Result<BONResponse> result) {
			Activity activity = getActivity();
			SpinnerOverlay mask = maskRef.get();
			if (activity == null || mask == null) return;

			if (result.hasException()) {
				mask.hide();
				report(result.getValue(), result.getException(), "PostExec$0");
				showRetry(activity, mask);
				return;
			}

			BONResponse response = result.getValue();
			if (response.hasErrors()) {
				if (response.isLastErrorRetryable() && isTaskRetryable()) {
					retryTask(token == null);
				} else {
					mask.hide();
					report(response, response.hasConnectionReset() ? response.getResetException()
							: new IllegalStateException(response.getErrorSummary()), "PostExec$1");
					showRetry(activity, mask);
				}
				return;
			}

			mask.hide();
			try {
				JSONObject json = new JSONObject(response.getBody());
				if (json.optBoolean(BON.getResString(R.string.json_success))) {
					// the stored credentials follow a change made while logged in
					if (token == null)
						AccountHelper.updatePassword(activity, newPassword);
					ReportDialogs.showDialog(activity, "Your password has been changed.", new SuccessDismissListener(this));
				} else {
					// the server's own message, e.g. a wrong current password, is shown when given
					String msg = json.optString(BON.getResString(R.string.json_error), "");
					if (msg.length() == 0)
						msg = json.optString(BON.getResString(R.string.json_Err), "Your password could not be changed. Please check your entries and try again.");
					ReportDialogs.showDialog(activity, msg, new FailureDismissListener(this));
				}
			} catch (Exception ex) {
				report(response, ex, "PostExec$2");
				ReportDialogs.showDialog(activity, "An error has occurred while changing your password. Please try again later.", new FailureDismissListener(this));
			}
		}

		private void report(RequestState state, Throwable error, String taskLabel) {
			JSONObject errData = getTaskDetailsForErr(state, "ChangePassword." + taskLabel);
			BONErrorHandler.reportCrash(getActivity(), Thread.currentThread(), new IllegalStateException(error), errData);
		}

		private void showRetry(Activity activity, SpinnerOverlay mask) {
			String msg = "An error has occurred while changing your password. Please try again.";
			if (token == null)
				ReportDialogs.showRetryDialog(activity, msg, "Cancel", "Retry", new CancelChangeListener(this), new RetryChangeListener(this, mask), false);
			else
				ReportDialogs.showRetryDialog(activity, msg, "Cancel", "Retry", new CancelUpdateListener(this), new RetryUpdateListener(this, mask), false);
		}

		/**
		 * Closes the screen with RESULT_OK after a successful change; otherwise the form stays.
		 */
		void finishIfSuccess(boolean success) {
			Activity activity = getActivity();
			if (success && activity != null) {
				activity.setResult(Activity.RESULT_OK);
				activity.finish();
			}
		}

		@Override
		protected RetryableTask<Integer, Result<BONResponse>> createClone() {
			return new ChangePassword(this);
		}
	}
}
