package mpp.bon.android.settings.account;

import android.app.Activity;

import chat.android.BON;
import chat.android.RetryableTask;
import app.bon.android.util.ApiRequests;
import app.bon.android.util.BONResponse;
import app.bon.android.util.SpinnerOverlay;
import app.util.tls.RequestState;
import app.util.tls.Result;

import org.json.JSONObject;

/**
 * <p>
 * This task submits a request to the API to update the user's introduction.
 * </p>
 */
class IntroductionFragment$UpdateIntroduction extends AccountSettingsActivity$UpdateTask {

	/*
	 * FIELDS
	 */

	// reference to the parent fragment
	final IntroductionFragment fragment;

	// the new introduction text
	String introduction;

	/*
	 * CONSTRUCTORS
	 */

	public IntroductionFragment$UpdateIntroduction(IntroductionFragment fragment,
			               Activity homeActivity,
			               String introduction,
			               SpinnerOverlay mask) {
		super(homeActivity, mask);
		this.fragment = fragment;
		this.introduction = introduction;
	}

	/**
	 * Copy constructor used to create clones for reexecution
	 */
	public IntroductionFragment$UpdateIntroduction(IntroductionFragment fragment, IntroductionFragment$UpdateIntroduction updateIntroduction) {
		super(updateIntroduction);
		this.fragment = fragment;
		this.introduction = updateIntroduction.introduction;
	}

	/*
	 * CALLBACK METHODS
	 */

	@Override
	protected Result<BONResponse> doInBackground(Void... voids) {
		try {
			return new Result<BONResponse>(ApiRequests.updateIntroduction(this.introduction));
		} catch (Exception ex) {
			return new Result<BONResponse>(ex);
		}
	}

	/**
	 * The submitted text is attached to failure reports, and the label is given the prefix
	 * "Introduction.".
	 */
	@Override
	protected void reportError(RequestState requestState,
			                   Throwable error,
			                   String taskLabel,
			                   SpinnerOverlay mask,
			                   JSONObject otherData) {
		JSONObject errData = new JSONObject();
		try {
			errData.put("introduction", this.introduction);
		} catch (Exception ex) {}

		super.reportError(requestState, new IllegalStateException(error), "Introduction." + taskLabel, mask, errData);
	}

	@Override
	protected void onSuccess() {
		BON.getUserProfile().setIntroduction(this.introduction);
	}

	@Override
	protected void onFailure() {
	}

	/*
	 * RETRYABLE TASK
	 */

	@Override
	protected RetryableTask<Integer, Result<BONResponse>> createClone() {
		return new IntroductionFragment$UpdateIntroduction(this.fragment, this);
	}
}
