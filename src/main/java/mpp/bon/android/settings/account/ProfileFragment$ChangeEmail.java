package mpp.bon.android.settings.account;

import android.app.Activity;

import java.lang.ref.WeakReference;

import chat.android.BON;
import chat.android.R;
import chat.android.RetryableTask;
import app.bon.android.util.ApiRequests;
import app.bon.android.util.BONResponse;
import app.bon.android.util.BONErrorHandler;
import app.bon.android.util.ReportDialogs;
import app.bon.android.util.SpinnerOverlay;
import app.util.tls.RequestState;
import app.util.tls.Result;

import org.json.JSONObject;

/**
 * <p>
 * This task submits a request to the API to change the
 * user's email on the server.
 * </p>
 */
class ProfileFragment$ChangeEmail extends RetryableTask<Integer, Result<BONResponse>> {

	/*
	 * FIELDS
	 */

	// reference to the parent fragment
	final ProfileFragment fragment;

	// weak reference to the loading mask so the task doesn't keep it alive
	private WeakReference<SpinnerOverlay> maskRef;

	/**
	 * Kept by the copy constructor, so a retry sends the same address.
	 */
	private String newEmail;

	/*
	 * CONSTRUCTORS
	 */

	public ProfileFragment$ChangeEmail(ProfileFragment fragment,
			           Activity homeActivity,
			           SpinnerOverlay mask,
			           String newEmail) {

		// The activity goes to RetryableTask, and handleResult later reads it back through
		// getActivity().
		super(homeActivity);
		this.fragment = fragment;
		this.maskRef = new WeakReference<SpinnerOverlay>(mask);
		this.newEmail = newEmail;
	}

	/**
	 * Copy constructor used to create clones for reexecution
	 *
	 * @param changeEmail	{@code ProfileFragment$ChangeEmail} to clone
	 */
	public ProfileFragment$ChangeEmail(ProfileFragment fragment, ProfileFragment$ChangeEmail changeEmail) {
		super(changeEmail);
		this.fragment = fragment;
		// The clone shares the same weak reference, so a retry finds the overlay only if it is
		// still alive.
		this.maskRef = changeEmail.maskRef;
		this.newEmail = changeEmail.newEmail;
	}

	/*
	 * CALLBACK METHODS
	 */

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// The task cancels itself if the loading overlay has already been collected, because
		// nothing could show or hide progress.
		if (isCancelled()) return;

		if (this.maskRef != null) {
			SpinnerOverlay mask = this.maskRef.get();
			if (mask != null)
				mask.show();
			else
				this.cancel(true);
		} else
			this.cancel(true);
	}

	@Override
	protected Result<BONResponse> doInBackground(Void... voids) {
		// Network errors become a Result that holds the exception, so doInBackground never throws.
		return requestEmailChange(voids);
	}

	@Override
	protected void onPostExecute(Result<BONResponse> result) {
		handleResult(result);
	}

	/*
	 * HELPER METHODS
	 */
	protected Result<BONResponse> requestEmailChange(Void... voids) {
		try {
			return new Result<BONResponse>(ApiRequests.setEmail(newEmail));
		} catch (Exception ex) {
			return new Result<BONResponse>(ex);
		}
	}

	protected void handleResult(Result<BONResponse> result) {

		// confirm the task's home activity and mask still exist
		if (this.maskRef == null) return;
		// If the activity or overlay is gone, the result is dropped without any message.
		Activity homeActivity = getActivity();
		SpinnerOverlay mask = maskRef.get();
		if (homeActivity == null || mask == null) return;

		// check for exceptions
		if (result.hasException()) {
			reportFailure(result.getValue(), result.getException(), "PostExec$0", mask, null);
			return;

			// check for errors
		} else {
			BONResponse response = result.getValue();
			// A retry happens only when the server marks the last error as retryable and the task
			// still allows retries. Otherwise the failure is reported once.
			if (response.hasErrors()) {
				// an error has occurred, so determine if it is retryable or not
				if (response.isLastErrorRetryable() && isTaskRetryable())
					retryTask(true);
				else {
					reportFailure(
						response,
						(response.hasConnectionReset()) ?
						 (response.getResetException()): (new IllegalStateException(response.getErrorSummary())),
						"PostExec$1",
						mask, null);
				}
				return;

				// no errors
			} else {
				try {

					// hide the loading animation
					mask.hide();

					// determine if task was successful
					JSONObject jresp = new JSONObject(response.getBody());
					if (jresp.optBoolean(BON.getResString(R.string.json_success))) {

						// update value and notify the user
						BON.setEmail(newEmail);
						// The success message is shown only when the JSON success flag is true,
						// and only then is the new email stored.
						ReportDialogs.showMessage(homeActivity, "Your email address has been updated. Please check you email inbox for the validation link.");

						// not successful, so report failure
					} else {

						// add useful details to the error report
						JSONObject errData = new JSONObject();
						try { errData.put("rawresp", response.getRawBody()); } catch (Exception ex) {}

						reportFailure(
							response,
							new IllegalStateException("success false"),
							"PostExec$2",
							mask, errData);
					}
				} catch (Exception ex) {
					reportFailure(response, ex, "PostExec$3", mask, null);
				}
			}
		}
	}

	/**
	 * The crash report is skipped when the server returned a readable message, and that message is
	 * shown instead of the generic text.
	 */
	private void reportFailure(RequestState requestState, Throwable error, String taskLabel, SpinnerOverlay mask, JSONObject otherData) {

		// create message string
		boolean reportError = true;
		String errorMsg = "An error has occurred while saving your changes. Please try again later.";
		try {
			JSONObject jresp = new JSONObject(requestState.getBody());
			if (!jresp.optBoolean(BON.getResString(R.string.json_success))) {
				JSONObject joper = new JSONObject(requestState.getRawBody());
				// Text passes this check only if some non-word characters follow the first word.
				// For example, "bad email" splits into 2 pieces and passes, while a bare "bad"
				// does not.
				if (jresp.optString(BON.getResString(R.string.json_Err), "").split("\\w+").length > 1 ||
					joper.optString(BON.getResString(R.string.json_error), "").split("\\w+").length > 1) {

					reportError = false;

					errorMsg = jresp.optString(BON.getResString(R.string.json_Err), errorMsg);
					// The message is read from jresp, and a readable json_error in joper replaces it.
					// When both keys are present in jresp, json_error replaces json_Err.
					errorMsg = jresp.optString(BON.getResString(R.string.json_error), errorMsg);
					if (joper.optString(BON.getResString(R.string.json_error), "").split("\\w+").length > 1)
						errorMsg = joper.optString(BON.getResString(R.string.json_error), errorMsg);
				}
			}
		} catch (Exception ex) {}

		// add useful details to the error report
		if (reportError) {
			JSONObject errData = getTaskDetailsForErr(requestState, "ChangeEmail." + taskLabel);
			try { errData.put("otro", otherData); } catch (Exception ex) {}
			// The original error is wrapped, so the report always shows an IllegalStateException.
			BONErrorHandler.reportCrash(getActivity(), Thread.currentThread(), new IllegalStateException(error), errData);
		}

		// hide the loading animation
		if (mask != null)
			mask.hide();

		// A message is always shown and the overlay is hidden, whichever branch failed.
		ReportDialogs.showMessage(getActivity(), errorMsg);
	}

	/*
	 * RETRYABLE TASK
	 */

	@Override
	protected RetryableTask<Integer, Result<BONResponse>> createClone() {
		return new ProfileFragment$ChangeEmail(fragment, this);
	}
}
