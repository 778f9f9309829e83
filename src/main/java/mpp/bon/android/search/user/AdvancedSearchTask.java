package mpp.bon.android.search.user;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.AsyncTask;
import android.os.Build;
import android.widget.Spinner;

import java.lang.ref.SoftReference;

import chat.android.BON;
import app.android.json.JSONRegionResults;
import app.bon.android.util.SpinnerOverlay;
import app.bon.android.util.WebApi;
import app.util.tls.Result;

import org.json.JSONObject;

/**
 * Fetches regions for the code in countryId off the UI thread, caches them under that code and
 * fills the given spinner.
 */
class AdvancedSearchTask extends AsyncTask<Void, Void, Result<JSONObject>> {
    private SoftReference<Activity> activityRef; //to avoid memory leaks hold the reference in soft object
    private SoftReference<SpinnerOverlay> maskRef; //to avoid memory leaks hold the mask in soft object
    private SoftReference<Spinner> spinnerRef;
    private boolean running = false;
    private String countryId;
    final UserSearchActivity outer;

    public AdvancedSearchTask(UserSearchActivity outer, Activity ctx, SpinnerOverlay mask, Spinner spinner, String countryId) {
        this.outer = outer;
        this.activityRef = new SoftReference<>(ctx);
        this.maskRef = new SoftReference<>(mask);
        this.spinnerRef = new SoftReference<>(spinner);
        this.countryId = countryId;
    }

    public boolean isRunning() {
        return running;
    }

    @Override
    protected void onPreExecute() { //this is run on the UI thread
        running = true;
        if (maskRef != null) {
            SpinnerOverlay mask = maskRef.get();
            if (mask != null) {
                Spinner spinner = (spinnerRef != null) ? (spinnerRef.get()) : null;
                // Unlike OnlineSearchTask, both pages need a reachable spinner before the overlay
                // shows.
                if (((outer.getCurrentPage() == SearchMode.ONLINE) ||
                        (outer.getCurrentPage() == SearchMode.ADVANCED)) && (spinner != null)) {
                    mask.show();
                }
            } else {
                cancel(true); //we don't have the mask to display spinner or the results
            }
        } else {
            cancel(true); //we don't have the mask to display spinner or the results
        }
    }

    @Override
    protected void onCancelled() {
        // Both cancel variants clear running, because AsyncTask skips onPostExecute for a
        // cancelled task.
        running = false;
        super.onCancelled();
    }

    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    protected void onCancelled(Result<JSONObject> objectResult) {
        running = false;
        super.onCancelled(objectResult);
    }

    @Override
    protected Result<JSONObject> doInBackground(Void... params) {
        try {
            JSONObject result = WebApi.getGeoRegions(this.countryId); //actual call to web api
            if (result != null) {
                try {
                    // countryId must be an integer string. If parsing fails, only the caching is
                    // skipped; the request has already used it.
                    BON.getCountryRegionDbHelper().setRegions(Integer.parseInt(countryId), new JSONRegionResults(result)); //use existing parsing to cache these items even in the request
                } catch (Exception ie) {
                    //ignored
                }
            }
            return new Result<>(result);
        } catch (Exception ex) {
            // Errors are returned inside Result rather than thrown.
            return new Result<>(ex);
        }
    }

    @Override
    protected void onPostExecute(Result<JSONObject> result) {
        handleResult(result);
    }

    protected void handleResult(Result<JSONObject> result) {
        if (!isCancelled()) {
            if ((activityRef != null) && (maskRef != null)) {
                Activity activity = activityRef.get(); //get back the hard reference to the Activity to do UI calls
                SpinnerOverlay mask = maskRef.get(); //get back the hard reference to the mask to stop spinner overlay
                if ((activity != null) && (mask != null)) {
                    Spinner spinner = (spinnerRef != null) ? (spinnerRef.get()) : null;
                    if (spinner != null) {
                        JSONRegionResults regions = new JSONRegionResults(result.getValue());
                        // The adapter follows the page showing when the result arrives. On the
                        // display name page the spinner is not refilled.
                        if (outer.getCurrentPage() == SearchMode.ONLINE) {
                            UserSearchAdapter4.fillRegionSpinner(activity, spinner, regions.getItems());
                        } else if (outer.getCurrentPage() == SearchMode.ADVANCED) {
                            UserSearchAdapter.fillRegionSpinner(activity, spinner, regions.getItems());
                        }
                    }
                    // Hidden even when the spinner was lost.
                    if (mask.isShown()) mask.hide();
                }
            }
        }

        // Cleared on every path, including cancellation and lost references.
        running = false;
    }

}
