/*
 * AsyncTask with three steps: onPreExecute shows the overlay or cancels the task, doInBackground
 * fetches countries through loadCountries and wraps the outcome in a Result, and onPostExecute
 * passes that Result to onResultReady to fill the spinner. The loading flag stays true from
 * onPreExecute until the result or a cancellation is handled. The activity and views are held by
 * SoftReference, and each step checks they are still there before using them.
 */
package mpp.bon.android.page;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.AsyncTask;
import android.support.v4.app.Fragment;
import android.widget.Spinner;

import java.lang.ref.SoftReference;
import java.util.ArrayList;

import chat.android.BON;
import app.android.json.CountryList;
import mpp.bon.android.page.search.SearchPageAdapter;
import app.bon.android.util.SpinnerOverlay;
import app.bon.android.util.WebApi;
import app.util.tls.Result;

import org.json.JSONObject;

/**
 * Loads the country list for the search spinner off the UI thread. It also stores the list in the
 * country and region cache.
 */
class SearchPagesTask extends AsyncTask<Void, Void, Result<JSONObject>> {

    /**
     * Held strongly because onResultReady reads its pageTypesTask and spinnerOverlay.
     */
    final SearchPageFragment fragment;

    private SoftReference<Activity> activityRef;
    private SoftReference<SpinnerOverlay> holderRef;
    private SoftReference<Spinner> spinnerRef;
    private SoftReference<Fragment> fragmentRef;

    /**
     * Exposed through isLoading; set in onPreExecute and cleared by either onCancelled overload or
     * at the end of onResultReady.
     */
    private boolean loading = false;

    public SearchPagesTask(SearchPageFragment fragment,
                           Activity activity,
                           SpinnerOverlay holder,
                           Spinner spinner,
                           Fragment searchFragment) {
        super();
        this.fragment = fragment;
        activityRef = new SoftReference<Activity>(activity);
        holderRef = new SoftReference<SpinnerOverlay>(holder);
        spinnerRef = new SoftReference<Spinner>(spinner);
        fragmentRef = new SoftReference<Fragment>(searchFragment);
    }

    public boolean isLoading() {
        return loading;
    }

    public Fragment getFragment() {
        // Null when the reference was never set or the referent has been cleared.
        return fragmentRef!=null ? fragmentRef.get() : null;
    }

    @Override
    protected void onPreExecute() {
        loading = true;
        if(activityRef!=null) {
            Activity activity = activityRef.get();
            if(activity!=null) {
                // The activity must be a PageActivity or the cast throws. On any other page type
                // nothing is shown and the task still runs. With a holder but no spinner, the task
                // runs without showing the overlay.
                if(((PageActivity)activity).getPageType()==PageType.SEARCH) {
                    if (holderRef != null) {
                        SpinnerOverlay holder = holderRef.get();
                        if (holder != null) {
                            Spinner spinner = spinnerRef != null ? spinnerRef.get() : null;
                            if (spinner != null) {
                                holder.show();
                            }
                        } else {
                            // Cancelling here means AsyncTask calls onCancelled instead of
                            // onPostExecute, so onResultReady is skipped and loading is reset
                            // there.
                            cancel(true);
                        }
                    } else {
                        cancel(true);
                    }
                }
            } else {
                cancel(true);
            }
        } else {
            cancel(true);
        }
    }

    protected Result<JSONObject> loadCountries(Void... params) {
        Result<JSONObject> result = null;
        try {
            // An exception from getGeoCountries is caught below and returned inside the Result, so
            // doInBackground never throws; a null JSON is wrapped as a null value.
            JSONObject json = WebApi.getGeoCountries();
            if(json!=null) {
                try {
                    // A parse failure only skips storing in the cache. The raw JSON is still
                    // returned and parsed again in onResultReady.
                    BON.getCountryRegionDbHelper().setCountries(new CountryList(json));
                } catch (Exception parseEx) {}

            }
            result = new Result<JSONObject>(json);
        } catch (Exception ex) {
            result = new Result<JSONObject>(ex);
        }
        return result;
    }

    @TargetApi(11)
    @Override
    protected void onCancelled(Result<JSONObject> result) {
        // From API 11 AsyncTask calls this overload, and its base version then calls the
        // no-argument one, so loading is cleared on every platform.
        loading = false;
        super.onCancelled(result);
    }

    @Override
    protected void onCancelled() {
        loading = false;
        super.onCancelled();
    }

    protected void onResultReady(Result<JSONObject> result) {
        // Nothing on screen changes if the task was cancelled or the activity or holder is gone,
        // but loading is still cleared at the end.
        if(!isCancelled()&&activityRef!=null&&holderRef!=null) {
            Activity activity = activityRef.get();
            SpinnerOverlay holder = holderRef.get();
            if (activity != null && holder != null) {
                Spinner spinner = spinnerRef.get();
                if(spinner!=null) {
                    CountryList countryList;
                    // A failed or empty fetch still populates the spinner, with an empty country
                    // list.
                    if (result.hasException() || result.getValue()==null) {
                        countryList = new CountryList(new JSONObject());
                        countryList.setCountryItems(new ArrayList<>());
                    } else {
                        countryList = new CountryList(result.getValue());
                    }
                    SearchPageAdapter.populateCountrySpinner(activity, spinner, countryList.getCountryItems());
                }
                // Overlays are hidden only when no page types task is still loading, so whichever
                // task finishes last hides them. fragment.spinnerOverlay must be non-null.
                if (fragment.pageTypesTask==null||!fragment.pageTypesTask.isLoading()) {
                    holder.hide();
                    fragment.spinnerOverlay.hide();
                }
            }
        }
        loading = false;
    }

    @Override
    protected Result<JSONObject> doInBackground(Void... params) {
        return loadCountries(params);
    }

    @Override
    protected void onPostExecute(Result<JSONObject> result) {
        onResultReady(result);
    }
}
