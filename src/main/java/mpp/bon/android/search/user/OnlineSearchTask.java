package mpp.bon.android.search.user;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.AsyncTask;
import android.os.Build;
import android.widget.Spinner;

import java.lang.ref.SoftReference;
import java.util.ArrayList;

import chat.android.BON;
import app.android.json.CountryList;
import app.bon.android.util.SpinnerOverlay;
import app.bon.android.util.WebApi;
import app.util.tls.Result;

import org.json.JSONObject;

/**
 * Fetches the country list off the UI thread, caches it and fills the given spinner. A lost
 * activity, overlay or spinner only skips the UI update.
 */
class OnlineSearchTask extends AsyncTask<Void, Void, Result<JSONObject>> {
    private SoftReference<Activity> activityRef; //to avoid memory leaks hold the reference in soft object
    private SoftReference<SpinnerOverlay> maskRef; //to avoid memory leaks hold the mask in soft object
    private SoftReference<Spinner> spinnerRef;
    /**
     * Set and cleared only in UI thread callbacks and reported by isRunning().
     */
    private boolean running = false;
    final UserSearchActivity outer;

    public OnlineSearchTask(UserSearchActivity outer, Activity ctx, SpinnerOverlay mask, Spinner spinner) {
        this.outer = outer;
        this.activityRef = new SoftReference<>(ctx);
        this.maskRef = new SoftReference<>(mask);
        this.spinnerRef = new SoftReference<>(spinner);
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

                // On the online page the overlay always shows; on the advanced page it shows only
                // while the spinner is still reachable.
                if ((outer.getCurrentPage() == SearchMode.ONLINE) ||
                        ((outer.getCurrentPage() == SearchMode.ADVANCED) && (spinner != null))) {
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
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    protected void onCancelled(Result<JSONObject> objectResult) {
        // Both cancel variants clear running, because AsyncTask skips onPostExecute for a
        // cancelled task.
        running = false;
        super.onCancelled(objectResult);
    }

    @Override
    protected void onCancelled() {
        running = false;
        super.onCancelled();
    }

    @Override
    protected Result<JSONObject> doInBackground(Void... params) {
        try {
            JSONObject result = WebApi.getGeoCountries(); //actual call to web api
            if (result != null) {
                // Cache failures are swallowed so the raw result still reaches the spinner.
                try {
                    BON.getCountryRegionDbHelper().setCountries(new CountryList(result)); //use existing parsing to cache these items even in the request
                } catch (Exception ie) {
                    //ignored
                }
            }
            return new Result<>(result);
        } catch (Exception ex) {
            // Errors are returned inside Result rather than thrown, and end in an empty country
            // list.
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
                    Spinner spinner = spinnerRef.get();
                    if (spinner != null) {
                        CountryList countries;
                        // A failed or null response still refills the spinner, using an empty
                        // list.
                        if ((result.hasException() == false) && (result.getValue() != null)) {
                            countries = new CountryList(result.getValue());
                        } else {
                            countries = new CountryList(new JSONObject());
                            countries.setCountryItems(new ArrayList<>()); //just safety to create and set the empty list
                        }

                        // The adapter follows the page showing when the result arrives, not when
                        // the task started. On the display name page the spinner is not refilled.
                        if (outer.getCurrentPage() == SearchMode.ONLINE) {
                            UserSearchAdapter4.fillCountrySpinner(activity, spinner, countries.getCountryItems());
                        } else if (outer.getCurrentPage() == SearchMode.ADVANCED) {
                            UserSearchAdapter.fillCountrySpinner(activity, spinner, countries.getCountryItems());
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
