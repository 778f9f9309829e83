/*
 * Sends the chosen country, region, city and zip, plus the device's current coordinates, to the
 * server as a retryable background task, and on success copies them into the cached user profile.
 * onPreExecute reads the coordinates on the UI thread, doInBackground calls the API and wraps the
 * response or its exception in a Result, and onPostExecute chooses between updating the profile,
 * retrying, or reporting and showing a generic error dialog. A retry goes through createClone,
 * which copies the form values and the mask reference but not the coordinates, so each attempt
 * reads the location again.
 */
package mpp.bon.android.settings.account;

import android.app.Activity;

import java.lang.ref.SoftReference;

import chat.android.BON;
import chat.android.R;
import chat.android.RetryableTask;
import app.android.json.JSONLocationItem;
import app.bon.android.util.ApiRequests;
import app.bon.android.util.BONErrorHandler;
import app.bon.android.util.BONResponse;
import app.bon.android.util.LocationProvider;
import app.bon.android.util.ReportDialogs;
import app.bon.android.util.SpinnerOverlay;
import app.util.tls.RequestState;
import app.util.tls.Result;

import org.json.JSONObject;

/**
 * AsyncTask responsible for updating user's location in profile.
 */
class LocationFragment$UpdateLocation2
		extends RetryableTask<Integer, Result<BONResponse>> {
	final LocationFragment owner;

	/**
	 * Stay 0.0 until onPreExecute reads them, and stay 0.0 if the task is cancelled or the
	 * activity is gone by then.
	 */
	private double latitude, longitude;
	private int countryId, regionId;
	private String city, zip;
	/**
	 * Held softly, so the overlay can be collected; onPostExecute does nothing unless this
	 * reference is set and still resolves.
	 */
	private SoftReference<SpinnerOverlay> maskRef;

	/**
	 * Clone constructor.
	 */
	public LocationFragment$UpdateLocation2(LocationFragment owner, LocationFragment$UpdateLocation2 clone) {
		super(clone);
		this.owner = owner;
		// The clone shares the same overlay reference, so a retried attempt drives the same mask.
		this.maskRef = clone.maskRef;
		this.countryId = clone.countryId;
		this.regionId = clone.regionId;
		this.city = clone.city;
		this.zip = clone.zip;
	}

	/** Retrieves user's current location coordinates. */
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if (!isCancelled()) {
			Activity activity = getActivity();
			if (activity != null) {
				LocationProvider locProvider = new LocationProvider(activity);
				latitude = locProvider.getLatitude();
				longitude = locProvider.getLongitude();
			}
		}
	}

	@Override
	protected Result<BONResponse> doInBackground(Void... params) {
		Result<BONResponse> result = null;
		// The parent step runs before the request, and the request is skipped when the task is
		// cancelled, leaving the result null.
		super.doInBackground(params);
		// perform api request
		if (!isCancelled()) {
			try {
				// update location via ApiRequests
				BONResponse resp = ApiRequests.updateLocation(latitude, longitude, countryId, regionId, city, zip);
				result = new Result<BONResponse>(resp);
			} catch (Exception ex) {
				result = new Result<BONResponse>(ex);
			}
		}
		return result;
	}

	/** Displays a generic save error message to the user. */
	private void showSaveError(Activity activity) {
		ReportDialogs.showErrorDialog(activity, "An error occurred while saving your changes. Please try again later.");
	}

	@Override
	protected void onPostExecute(Result<BONResponse> result) {
		// All outcome handling, including a retry, needs a live activity and mask; if either is
		// gone, the result is silently dropped.
		if (maskRef != null) {
			SpinnerOverlay mask = maskRef.get();
			Activity activity = getActivity();
			if (activity != null && mask != null) {
				// An exception thrown during the request is reported with the tag "PostExec$0",
				// which getTaskDetailsForErr turns into "UpdateLocation.PostExec$0".
				if (result.hasException()) {
					JSONObject debugInfo = getTaskDetailsForErr(result.getValue(), "PostExec$0");
					BONErrorHandler.reportCrash(activity, Thread.currentThread(), result.getException(), debugInfo);
					showSaveError(activity);
				} else {
					BONResponse response = result.getValue();
					if (!response.hasFailed()) {
						// request went through, check the success flag of the response
						try {
							// determine success flag returned
							JSONObject json = new JSONObject(response.getBody());
							// optBoolean yields false when the key is missing or not a boolean, so
							// a body without the flag counts as a server-side failure.
							boolean success =
								json.optBoolean(
									BON.getResString(R.string.json_success));
							// The profile is changed only after the server confirms, so on any
							// failure the cached location keeps its old values.
							if (success) {
								// succeeded, update user's location in BON
								JSONLocationItem location =
									BON.getUserProfile().getUser().getLocation();
								location.setCountry(
									BON.getCountryRegionDbHelper().getCountry(countryId));
								location.setRegion(
									BON.getCountryRegionDbHelper().getRegion(regionId));
								location.setCity(city);
								location.setZipCode(zip);
								location.setLatitude(latitude);
								location.setLongitude(longitude);
								BON.getUserProfile().getUser().setLocation(location);
							} else {
								// server returned failure flag, leave entries unchanged
								showSaveError(activity);
							}
						} catch (Exception e) {
							// failed to handle data returned from server, leave entries unchanged
							JSONObject debugInfo = getTaskDetailsForErr(result.getValue(), "PostExec$3");
							BONErrorHandler.reportCrash(activity, Thread.currentThread(), e, debugInfo);
							showSaveError(activity);
						}
					} else if (response.isRetryable() && isTaskRetryable()) {
						// Reached only when the response failed, the response marks itself
						// retryable, and the task still allows retries; a new clone then repeats
						// the request with the same form values.
						retryTask(false);
					} else {
						if (response.shouldReport()) {
							// report the failure when the response asks for it
							JSONObject debugInfo = getTaskDetailsForErr(result.getValue(), "PostExec$1");
							// When the response carries no error of its own, a placeholder
							// exception is reported so the crash report still has a throwable.
							BONErrorHandler.reportCrash(activity, Thread.currentThread(), response.hasError()? response.getError() : new IllegalStateException("No err provided"), debugInfo);
						}
						showSaveError(activity);
					}
				}
			}
		}
	}

	@Override
	protected JSONObject getTaskDetailsForErr(RequestState state, String tag) {
		JSONObject out = super.getTaskDetailsForErr(state, "UpdateLocation" + (tag == null? "" : "." + tag));
		// Task fields are added only when the parent details have no "Params" entry or an empty
		// one, or when no state was given.
		if (state == null || !out.has("Params") || out.optJSONArray("Params").length() == 0) {
			// fall back to the task's fields
			try {
				out.put("Lati", latitude);
				out.put("Longi", longitude);
				out.put("CountryId", countryId);
				out.put("RegionId", regionId);
				out.put("City", city);
				out.put("Zip", zip);
			} catch (Exception ex) {}
		}
		return out;
	}

	@Override
	protected RetryableTask<Integer, Result<BONResponse>> createClone() {
		return new LocationFragment$UpdateLocation2(owner, this);
	}

}
