/*
 * Background task that sends the relationship settings to the server and, on success, writes the
 * changed ones into the cached user profile. RelationshipFragment fills every value, edited or
 * stored, and sets change flags on itself that onSuccess reads back. Failure reports carry the
 * submitted values under a "Relationship." label prefix. Retry clones copy both the values and the
 * fragment reference.
 */
package mpp.bon.android.settings.account;

import android.app.Activity;

import chat.android.BON;
import chat.android.RetryableTask;
import app.android.json.JSONRelationshipItem;
import app.bon.android.util.ApiRequests;
import app.bon.android.util.BONResponse;
import app.bon.android.util.SpinnerOverlay;
import app.util.tls.RequestState;
import app.util.tls.Result;

import org.json.JSONObject;

/**
 * <p>
 * This task submits a request to the API to update the user's relationship
 * values.
 * </p>
 */
class RelationshipFragment$UpdateRelationship extends AccountSettingsActivity$UpdateTask {

	/*
	 * FIELDS
	 */

	// reference to the parent fragment
	final RelationshipFragment fragment;

	/**
	 * relat, ownsBike and backseat are "true" or "false" text. relatExtra is a qualifier id, or
	 * null when the fragment found no stored qualifier and none was picked.
	 */
	String relat, relatExtra, ownsBike, ridesWith, backseat;

	/*
	 * CONSTRUCTORS
	 */

	public RelationshipFragment$UpdateRelationship(RelationshipFragment fragment,
			               Activity homeActivity,
			               String relat,
			               String relatExtra,
			               String ownsBike,
			               String ridesWith,
			               String backseat,
			               SpinnerOverlay mask) {
		super(homeActivity, mask);
		this.fragment = fragment;
		this.relat = relat;
		this.relatExtra = relatExtra;
		this.ownsBike = ownsBike;
		this.ridesWith = ridesWith;
		this.backseat = backseat;
	}

	/**
	 * Copy constructor used to create clones for reexecution
	 *
	 * @param updateRelationship	{@code RelationshipFragment$UpdateRelationship} to clone
	 */
	public RelationshipFragment$UpdateRelationship(RelationshipFragment fragment, RelationshipFragment$UpdateRelationship updateRelationship) {
		super(updateRelationship);
		this.fragment = fragment;
		this.relat = updateRelationship.relat;
		this.relatExtra = updateRelationship.relatExtra;
		this.ownsBike = updateRelationship.ownsBike;
		this.ridesWith = updateRelationship.ridesWith;
		this.backseat = updateRelationship.backseat;
	}

	/*
	 * CALLBACK METHODS
	 */

	@Override
	protected Result<BONResponse> doInBackground(Void... voids) {
		return requestRelationshipUpdate(voids);
	}

	/*
	 * HELPER METHODS
	 */

	protected Result<BONResponse> requestRelationshipUpdate(Void... voids) {
		try {
			// Exceptions from the request are wrapped into the Result rather than thrown.
			return new Result<BONResponse>(ApiRequests.updateRelationship(this.relat, this.relatExtra, this.ownsBike, this.ridesWith, this.backseat));
		} catch (Exception ex) {
			return new Result<BONResponse>(ex);
		}
	}

	/**
	 * Discards the caller's extra data in favour of the submitted values; the label becomes, for
	 * example, "Relationship.PostExec$1".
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
			errData.put("relat", this.relat);
			errData.put("relatExtra", this.relatExtra);
			errData.put("ownsBike", this.ownsBike);
			errData.put("ridesWith", this.ridesWith);
			errData.put("backseat", this.backseat);
		} catch (Exception ex) {}

		// pass along new error details
		super.reportError(requestState, new IllegalStateException(error), "Relationship." + taskLabel, mask, errData);
	}

	@Override
	protected void onSuccess() {
		if (this.fragment.relationshipChanged) BON.getUserProfile().getUser().setAmRelationshipSingle(Boolean.parseBoolean(this.relat));
		if (this.fragment.relationshipExtraChanged) {
			// Null, empty, "0" and "-1" all clear the cached qualifier. Any other value, such as
			// "7", becomes a new item with id 7, so relatExtra must then be numeric or
			// Long.parseLong throws.
			if (this.relatExtra == null || this.relatExtra.length() == 0 || this.relatExtra.equals("0") || this.relatExtra.equals("-1"))
				BON.getUserProfile().getUser().setRelationshipQualifier((JSONRelationshipItem)null);
			else {
				JSONRelationshipItem rlQual = new JSONRelationshipItem(new JSONObject());
				rlQual.setId(Long.parseLong(this.relatExtra));
				// The display name is looked up from the id, the gender of the fragment's user and
				// whether relat reads "true", ignoring case.
				rlQual.setName(BON.getRelationshipDatabase().findQualifierName(this.relatExtra,
														 this.fragment.user.getGender().isMale(),
														 "true".equalsIgnoreCase(this.relat)));
				BON.getUserProfile().getUser().setRelationshipQualifier(rlQual);
			}
		}
		// Boolean.parseBoolean maps "true" to true and any other text, including null, to false.
		if (this.fragment.bikeChanged) BON.getUserProfile().getUser().getOwnBike().setBooleanValue(Boolean.parseBoolean(this.ownsBike));
		if (this.fragment.rideWithChanged) BON.getUserProfile().getUser().setRideWithOthers(Boolean.parseBoolean(this.ridesWith));
		if (this.fragment.backseatChanged) BON.getUserProfile().getUser().setAmBackseat(Boolean.parseBoolean(this.backseat));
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
		return new RelationshipFragment$UpdateRelationship(this.fragment, this);
	}
}
