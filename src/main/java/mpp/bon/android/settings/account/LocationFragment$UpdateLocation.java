package mpp.bon.android.settings.account;

import android.app.Activity;

import chat.android.BON;
import chat.android.RetryableTask;
import app.android.json.JSONLocationItem;
import app.bon.android.util.ApiRequests;
import app.bon.android.util.BONResponse;
import app.bon.android.util.LocationProvider;
import app.bon.android.util.SpinnerOverlay;
import app.util.tls.RequestState;
import app.util.tls.Result;

import org.json.JSONObject;

/**
 * AsyncTask responsible for updating user's location in profile.
 */
class LocationFragment$UpdateLocation
		extends AccountSettingsActivity$UpdateTask {
	/**
	 * Kept so that createClone can build a retry bound to the same fragment.
	 */
	final LocationFragment owner;

	private double latitude, longitude;
	private int countryId, regionId;
	private String city, zip;

	/**
	 * Constructor.
	 * @param activity		Activity that is running.
	 * @param mask	Loading mask shown while the task runs.
	 * @param countryId		User's country id.
	 * @param regionId		User's region id.
	 * @param city			User's city.
	 * @param zip			User's zip code.
	 */
	public LocationFragment$UpdateLocation(LocationFragment owner, Activity activity,
									  SpinnerOverlay mask, int countryId,
									  int regionId, String city, String zip) {
		super(activity, mask);
		this.owner = owner;
		this.countryId = countryId;
		this.regionId = regionId;
		this.city = city;
		this.zip = zip;
	}

	/**
	 * Clone constructor.
	 */
	public LocationFragment$UpdateLocation(LocationFragment owner, LocationFragment$UpdateLocation clone) {
		// Copies the form values so that a retry sends the same location. The coordinates are
		// read again in onPreExecute.
		super(clone);
		this.owner = owner;
		this.countryId = clone.countryId;
		this.regionId = clone.regionId;
		this.city = clone.city;
		this.zip = clone.zip;
	}

	/** Retrieves user's current location coordinates. */
	@Override
	protected void onPreExecute() {
		// Coordinates are read before the background step, so a clone reads them again when it
		// runs. If the task is cancelled or the activity is gone, they stay 0.0.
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
		// The base step runs first. If the task is cancelled, no request is sent and the result
		// stays null.
		super.doInBackground(params);
		// perform api request
		if (!isCancelled()) {
			try {
				// update location via ApiRequests
				BONResponse response = ApiRequests.updateLocation(latitude, longitude, countryId, regionId, city, zip);
				result = new Result<BONResponse>(response);
			} catch (Exception ex) {
				// Failures are wrapped in the Result rather than thrown, so they are handled with
				// the result after the background step.
				result = new Result<BONResponse>(ex);
			}
		}
		return result;
	}

	@Override
	protected void reportError(RequestState state, Throwable err, String taskName, SpinnerOverlay loadingMask,
							   JSONObject details) {
		JSONObject newDetails = new JSONObject();
		try {
			newDetails.put("Lati", latitude);
			newDetails.put("Longi", longitude);
			newDetails.put("CountryId", countryId);
			newDetails.put("RegionId", regionId);
			newDetails.put("City", city);
			newDetails.put("Zip", zip);
		} catch (Exception ex) {}
		// Replaces the caller's details with this task's values and prefixes the task name, e.g.
		// "Location.PostExec".
		super.reportError(state, new IllegalStateException(err), "Location." + taskName, loadingMask, newDetails);
	}

	@Override
	protected void onSuccess() {
		// Assumes the profile, its details and its location are non-null; unlike onCreateView,
		// nothing checks them here.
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
		// Writes the same location object back after changing it in place.
		BON.getUserProfile().getUser().setLocation(location);
	}

	/**
	 * The stored profile is only changed in onSuccess, so there is nothing to undo here.
	 */
	@Override
	protected void onFailure() {}

	@Override
	protected RetryableTask<Integer, Result<BONResponse>> createClone() {
		return new LocationFragment$UpdateLocation(owner, this);
	}

}
