/*
 * AsyncTask that fetches relationship qualifiers from the API, caches them in the relationship
 * database, and fills the fragment's optional relationship spinner. The activity and views are
 * held through soft references, and the task cancels itself before starting if the overlay is
 * already gone. After the request, the UI is only touched when the task was not cancelled and the
 * activity and overlay still exist. The loading flag tracks whether a run is in flight.
 */
package mpp.bon.android.main;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.AsyncTask;
import android.widget.Spinner;

import java.lang.ref.SoftReference;

import chat.android.BON;
import app.android.json.JSONUserSummaryListItem;
import app.bon.android.util.ApiRequests;
import app.bon.android.util.SpinnerOverlay;
import app.util.tls.Result;

import org.json.JSONObject;

class LoadProfileTask extends AsyncTask<Void, Void, Result<JSONObject>> {
	
	final RegisterProfileFragment fragment;
	private SoftReference<Activity> activityRef;
	private SoftReference<SpinnerOverlay> maskRef;
	private SoftReference<Spinner> spinnerRef;
	/**
	 * Set true in onPreExecute and cleared on cancel or completion.
	 */
	private boolean loading = false;
	
	public LoadProfileTask(RegisterProfileFragment fragment, Activity activity, SpinnerOverlay mask, Spinner spinner) {
		super();
		this.fragment = fragment;
		activityRef = new SoftReference<Activity>(activity);
		maskRef = new SoftReference<SpinnerOverlay>(mask);
		spinnerRef = new SoftReference<Spinner>(spinner);
	}
	
	@Override
	protected void onPreExecute() {
		loading = true;
		if(maskRef != null) {
			SpinnerOverlay mask = maskRef.get();
			if(mask != null) {
				mask.show();
			} else {
				// A collected overlay cancels the task, so AsyncTask calls onCancelled instead of
				// onPostExecute.
				cancel(true);
			}
		} else {
			cancel(true);
		}
	}
	
	@Override
	protected void onCancelled() {
		loading = false;
		super.onCancelled();
	}
	
    /**
     * The result-taking overload exists from API 11; both overloads clear the loading flag.
     */
    @TargetApi(11)
    @Override
    protected void onCancelled(Result<JSONObject> result) {
    	loading = false;
        super.onCancelled(result);
    }
	
	@Override
	protected Result<JSONObject> doInBackground(Void... params) {
		Result<JSONObject> result;
		try {
			JSONObject response = new JSONObject(ApiRequests.getRelationshipQualifiers().getBody());
			try {
				// Caching failures are swallowed so the fetched list is still returned.
				BON.getRelationshipDatabase().storeQualifiers(new JSONUserSummaryListItem(response));
			} catch(Exception ex) {};
			result = new Result<JSONObject>(response);
		} catch(Exception ex) {
			result = new Result<JSONObject>(ex);
		}
		return result;
	}

	@Override
	protected void onPostExecute(Result<JSONObject> result) {

		if(!isCancelled() && activityRef != null && maskRef != null) {
			Activity activity = activityRef.get();
			SpinnerOverlay mask = maskRef.get();
			if(activity != null && mask != null) {
				Spinner spinner = null;
				if(spinnerRef != null) {
					spinner = spinnerRef.get();
				}
				if(spinner != null) {
					JSONUserSummaryListItem info = new JSONUserSummaryListItem(result.getValue());
					// An empty or missing list leaves the spinner as it is, but the overlay is
					// still hidden below.
					if(info.getUsers() != null && info.getUsers().size() > 0) {
						fragment.relationOptions = info.getUsers();
						
						//Default to male until used
						boolean male = ((RegisterActivity) activity).formData == null ?
							true : ((RegisterActivity) activity).formData.male;
						
						//"Married" is only offered when the status is not single
						boolean qualifiedStatus = !fragment.relationSpinner.getSelectedItem().equals("Single");
						
						fragment.populateExtraSpinner(male, qualifiedStatus);
					}
				}
				if(mask.isShown()) {
					mask.hide();
				}
			}
		}
		loading = false;
	}
}
