/*
 * Background task that fetches the page types from the API, stores them in the page type database
 * and fills a spinner with them. onPreExecute cancels the task when the activity is gone, or on
 * the search page when the overlay is gone, and shows the shared overlay when there is a spinner
 * to fill. doInBackground does the network and storage work off the UI thread. onPostExecute fills
 * the spinner and hides the overlay once the fragment's countries and regions tasks are no longer
 * loading. The loading flag lets those sibling tasks see whether this one is still running.
 */
package mpp.bon.android.page;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.AsyncTask;
import android.support.v4.app.Fragment;
import android.widget.Spinner;

import java.lang.ref.SoftReference;

import chat.android.BON;
import app.android.json.JSONPageTypeResults;
import app.bon.android.util.ApiRequests;
import app.bon.android.util.SpinnerOverlay;
import app.util.tls.Result;
import mpp.bon.android.page.search.SearchPageAdapter;

import org.json.JSONObject;

class PageLoadTask extends AsyncTask<Void, Object, Result<JSONObject>> {
    /**
     * Set true in onPreExecute and false on cancel or at the end of onPostExecute; sibling tasks
     * read it through isLoading() when deciding whether to hide the overlay.
     */
    private boolean loading = false;
    private SoftReference<Activity> activityRef;
    private SoftReference<SpinnerOverlay> maskRef;
    private SoftReference<Spinner> spinnerRef;
    private SoftReference<Fragment> fragmentRef;
    /**
     * Held directly rather than softly, because onPostExecute reads its countriesTask and
     * regionsTask fields.
     */
    final SearchPageFragment fragment;
    
    public PageLoadTask(SearchPageFragment fragment, Activity activity, SpinnerOverlay mask, Spinner spinner, Fragment targetFragment) {
        this.fragment = fragment;
        this.activityRef = new SoftReference<>(activity);
        this.maskRef = new SoftReference<>(mask);
        this.spinnerRef = new SoftReference<>(spinner);
        this.fragmentRef = new SoftReference<>(targetFragment);
    }
    
    public boolean isLoading() {
        return loading;
    }
    
    public Fragment getFragment() {
        return fragmentRef == null ? null : fragmentRef.get();
    }
    
    @Override
    protected void onPreExecute() {
        loading = true;
        Activity activity = null;
        SpinnerOverlay mask = null;
        Spinner spinner = null;
        // Cancelling here makes AsyncTask deliver onCancelled instead of onPostExecute, and
        // onCancelled resets loading.
        if (activityRef == null || (activity = activityRef.get()) == null) {
            cancel(true);
        } else if (((PageActivity) activity).getPageType() == PageType.SEARCH) {
            if (maskRef == null || (mask = maskRef.get()) == null) {
                cancel(true);
            } else {
                spinner = spinnerRef == null ? null : spinnerRef.get();
                // The overlay is shown only when there is a spinner to fill; a missing spinner
                // leaves it hidden, but the task still runs.
                if (spinner != null) {
                    mask.show();
                }
            }
        }
    }
    
    @Override
    protected void onCancelled() {
        loading = false;
        super.onCancelled();
    }
    
    /**
     * This overload receives the result; it resets loading the same way, so a cancelled task never
     * keeps the other tasks from hiding the overlay.
     */
    @TargetApi(11)
    @Override
    protected void onCancelled(Result<JSONObject> result) {
        loading = false;
        super.onCancelled(result);
    }
    
    @Override
    protected Result<JSONObject> doInBackground(Void... params) {
        try {
            JSONObject json = new JSONObject(ApiRequests.getPageTypes().getResponseBody());
            if (json != null) {
                // Storing the page types is best effort: a failed database write is swallowed and
                // the parsed JSON is still returned.
                try {
                    BON.getPageTypeDatabase().storePageTypes(new JSONPageTypeResults(json));
                    
                } catch (Exception exc) { }
            }
            return new Result<JSONObject>(json);
        } catch (Exception ex) {
            return new Result<JSONObject>(ex);
        }
    }
    @Override
    protected void onPostExecute(Result<JSONObject> result) {
        // Nothing on screen is touched when the task was cancelled or the activity or overlay has
        // been collected; loading is still cleared below.
        if (!isCancelled() && activityRef != null && maskRef != null) {
            Activity activity = activityRef.get();
            SpinnerOverlay mask = maskRef.get();
            if (activity != null && mask != null) {
                Spinner spinner = spinnerRef == null ? null : spinnerRef.get();
                if (spinner != null) {
                    SearchPageAdapter.populateTypeSpinner(activity, spinner, new JSONPageTypeResults(result.getValue()).getItems());
                }
                // This task waits on the countries task and the regions task before hiding
                // the shared overlay. Whichever task finishes last hides it.
                if (mask.isShown()) {
                    if ((fragment.countriesTask == null || !fragment.countriesTask.isLoading())
                     && (fragment.regionsTask == null || !fragment.regionsTask.isLoading()))
                    {
                        mask.hide();
                    }
                }
                
            }
        }
        // Cleared only after the overlay check. That check reads the other two tasks' flags, not
        // this one.
        loading = false;
    }
    
    
}
