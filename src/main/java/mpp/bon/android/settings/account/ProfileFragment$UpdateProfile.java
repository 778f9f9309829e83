/*
 * Background task that sends the edited basic profile fields to the server and, on success, copies
 * the changed ones into the cached user profile. ProfileFragment builds it with every field
 * filled, using either the edited or the stored value. It also sets change flags on itself, which
 * onSuccess reads back. Error reports carry the submitted values, and retry clones keep the same
 * values and fragment.
 */
package mpp.bon.android.settings.account;

import android.app.Activity;

import chat.android.BON;
import chat.android.RetryableTask;
import app.bon.android.util.ApiRequests;
import app.bon.android.util.BONResponse;
import app.bon.android.util.SpinnerOverlay;
import app.util.tls.IsoDateTime;
import app.util.tls.RequestState;
import app.util.tls.Result;

import org.json.JSONObject;

/**
 * <p>
 * This task submits a request to the API to update the user's profile.
 * </p>
 */
class ProfileFragment$UpdateProfile extends AccountSettingsActivity$UpdateTask {

	/*
	 * FIELDS
	 */

	// reference to the parent fragment
	final ProfileFragment fragment;

	/**
	 * Values are kept in the text form sent to the server: bdPrivate and isMale hold "true" or
	 * "false", and lookingForId holds a decimal id.
	 */
	String displayName, bdPrivate, isMale, lookingForId;
	IsoDateTime birthdate;

	/*
	 * CONSTRUCTORS
	 */

	public ProfileFragment$UpdateProfile(ProfileFragment fragment,
			             Activity homeActivity,
			             String displayName,
			             IsoDateTime birthdate,
			             String bdPrivate,
			             String isMale,
			             String lookingForId,
			             SpinnerOverlay mask) {
		super(homeActivity, mask);
		this.fragment = fragment;
		this.displayName = displayName;
		this.birthdate = birthdate;
		this.bdPrivate = bdPrivate;
		this.isMale = isMale;
		this.lookingForId = lookingForId;
	}

	/**
	 * Copy constructor used to create clones for reexecution
	 *
	 * @param updateProfile	{@code ProfileFragment$UpdateProfile} to clone
	 */
	public ProfileFragment$UpdateProfile(ProfileFragment fragment, ProfileFragment$UpdateProfile updateProfile) {
		super(updateProfile);
		this.fragment = fragment;
		this.displayName = updateProfile.displayName;
		this.birthdate = updateProfile.birthdate;
		this.bdPrivate = updateProfile.bdPrivate;
		this.isMale = updateProfile.isMale;
		this.lookingForId = updateProfile.lookingForId;
	}

	/*
	 * CALLBACK METHODS
	 */

	@Override
	protected Result<BONResponse> doInBackground(Void... voids) {
		return requestProfileUpdate(voids);
	}

	/*
	 * HELPER METHODS
	 */

	protected Result<BONResponse> requestProfileUpdate(Void... voids) {
		try {
			// Any exception, including one from a null birthdate, is returned inside the Result
			// instead of being thrown from the background thread.
			return new Result<BONResponse>(ApiRequests.updateBasicInfo(displayName, birthdate.toString(), bdPrivate, isMale, lookingForId));
		} catch (Exception ex) {
			return new Result<BONResponse>(ex);
		}
	}

	/**
	 * Replaces the caller's extra data with a snapshot of the submitted values and prefixes the
	 * label, so "PostExec$1" is reported as "Profile.PostExec$1".
	 */
	@Override
	protected void reportError(RequestState requestState,
			                   Throwable error,
			                   String taskLabel,
			                   SpinnerOverlay mask,
			                   JSONObject otherData) {

		// create other data object
		JSONObject errData = new JSONObject();
		try {
			errData.put("displayName", this.displayName);
			errData.put("birthdate", this.birthdate == null ? null : this.birthdate.toString());
			errData.put("bdPrivate", this.bdPrivate);
			errData.put("isMale", this.isMale);
			errData.put("lookingForId", this.lookingForId);
		} catch (Exception ex) {}

		// pass along new error details
		super.reportError(requestState, new IllegalStateException(error), "Profile." + taskLabel, mask, errData);
	}

	@Override
	protected void onSuccess() {
		// Only fields flagged as changed on the fragment are written back. Boolean.parseBoolean
		// turns "true" into true and any other text into false, while Integer.parseInt on
		// lookingForId throws for non-numeric text.
		if (this.fragment.displayNameChanged) BON.getUserProfile().getUser().setDisplayName(this.displayName);
		if (this.fragment.birthdateChanged) BON.getUserProfile().getUser().setBirthdate(this.birthdate.getCalendar().getTime());
		if (this.fragment.bdPrivateChanged) BON.getUserProfile().getUser().setIsBirthdayPrivate(Boolean.parseBoolean(this.bdPrivate));
		if (this.fragment.genderChanged) BON.getUserProfile().getUser().getGender().setMale(Boolean.parseBoolean(this.isMale));
		if (this.fragment.lookingForChanged) BON.getUserProfile().setLookingFor(Integer.parseInt(this.lookingForId));
	}

	/**
	 * Leaves the cached profile untouched.
	 */
	@Override
	protected void onFailure() {
	}

	/*
	 * RETRYABLE TASK
	 */

	@Override
	protected RetryableTask<Integer, Result<BONResponse>> createClone() {
		return new ProfileFragment$UpdateProfile(this.fragment, this);
	}
}
