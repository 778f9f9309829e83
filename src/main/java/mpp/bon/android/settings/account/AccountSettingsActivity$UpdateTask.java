package mpp.bon.android.settings.account;

import android.app.Activity;

import java.lang.ref.SoftReference;

import chat.android.BON;
import chat.android.R;
import chat.android.RetryableTask;
import app.bon.android.util.BONErrorHandler;
import app.bon.android.util.BONResponse;
import app.bon.android.util.ReportDialogs;
import app.bon.android.util.SpinnerOverlay;
import app.util.tls.RequestState;
import app.util.tls.Result;

import org.json.JSONObject;

/**
 * Base of the account-settings saves. Subclasses send the request in doInBackground; this class
 * shows the mask while the task runs, then checks the response's success flag and calls onSuccess
 * or onFailure. Retryable errors retry while the task allows it; other failures are reported
 * through reportError, which subclasses extend with their own values.
 */
abstract class AccountSettingsActivity$UpdateTask extends RetryableTask<Integer, Result<BONResponse>> {

	/**
	 * Soft reference to the mask. When it is null or cleared, onPostExecute does nothing.
	 */
	protected SoftReference<SpinnerOverlay> maskRef;

	public AccountSettingsActivity$UpdateTask(Activity activity, SpinnerOverlay mask) {
		super(activity);
		this.maskRef = new SoftReference<SpinnerOverlay>(mask);
	}

	/**
	 * Copy constructor for retries; the clone shares the same mask reference.
	 */
	public AccountSettingsActivity$UpdateTask(AccountSettingsActivity$UpdateTask task) {
		super(task);
		this.maskRef = task.maskRef;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if (!isCancelled()) {
			SpinnerOverlay mask = maskRef == null ? null : maskRef.get();
			if (mask != null) mask.show();
		}
	}

	@Override
	protected void onPostExecute(Result<BONResponse> result) {
		SpinnerOverlay mask = maskRef == null ? null : maskRef.get();
		Activity activity = getActivity();
		if (activity == null || mask == null) return;

		if (result.hasException()) {
			onFailure();
			reportError(result.getValue(), result.getException(), "PostExec$0", mask, null);
			return;
		}

		BONResponse response = result.getValue();
		if (response.hasErrors()) {
			if (response.isLastErrorRetryable() && isTaskRetryable()) {
				retryTask(true);
			} else {
				onFailure();
				reportError(response, response.hasConnectionReset() ? response.getResetException()
						: new IllegalStateException(response.getErrorSummary()), "PostExec$1", mask, null);
			}
			return;
		}

		try {
			mask.hide();
			// The body must carry the success flag; a missing flag counts as a failure.
			JSONObject json = new JSONObject(response.getBody());
			if (json.optBoolean(BON.getResString(R.string.json_success))) {
				onSuccess();
				ReportDialogs.showMessage(activity, "Your changes have been saved.");
			} else {
				onFailure();
				reportError(response, new IllegalStateException("success false"), "PostExec$2", mask, null);
			}
		} catch (Exception ex) {
			onFailure();
			reportError(response, ex, "PostExec$3", mask, null);
		}
	}

	/**
	 * Reports the failure with the task details and the given extra details, hides the mask and
	 * tells the user that the changes were not saved.
	 */
	protected void reportError(RequestState state, Throwable err, String taskName, SpinnerOverlay loadingMask,
							   JSONObject details) {
		JSONObject errData = getTaskDetailsForErr(state, "Update." + taskName);
		try { errData.put("otro", details); } catch (Exception ex) {}
		BONErrorHandler.reportCrash(getActivity(), Thread.currentThread(), err, errData);

		if (loadingMask != null) loadingMask.hide();

		Activity activity = getActivity();
		if (activity != null)
			ReportDialogs.showErrorDialog(activity, "An error occurred while saving your changes. Please try again later.");
	}

	/** Called once the server has confirmed the save. */
	protected abstract void onSuccess();

	/** Called when the save failed and will not be retried. */
	protected abstract void onFailure();
}
