package mpp.bon.android.page;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.AsyncTask;
import android.support.v4.app.Fragment;
import android.widget.Spinner;

import java.lang.ref.SoftReference;
import java.util.ArrayList;

import chat.android.BON;
import app.android.json.JSONRegionItem;
import app.android.json.JSONRegionResults;
import app.bon.android.util.SpinnerOverlay;
import app.bon.android.util.WebApi;
import app.util.tls.Result;
import mpp.bon.android.page.search.SearchPageAdapter;

import org.json.JSONObject;

/**
 * Loads the geo regions for one country id in the background and fills the region spinner. The
 * activity, overlay, spinner and fragment are held only through soft references, so the task does
 * not keep them alive.
 */
class PageSearchTask extends AsyncTask<Void, Object, Result<JSONObject>> {
    private boolean loading = false;
    private SoftReference<Activity> activityRef;
    private SoftReference<SpinnerOverlay> maskRef;
    private SoftReference<Spinner> spinnerRef;
    private String countryId;
    private SoftReference<Fragment> fragmentRef;
    final SearchPageFragment fragment;
    
     public PageSearchTask(SearchPageFragment fragment, Activity activity, SpinnerOverlay mask, Spinner spinner, String countryId, Fragment targetFragment) {
        this.fragment = fragment;
        this.activityRef = new SoftReference<>(activity);
        this.maskRef = new SoftReference<>(mask);
        this.spinnerRef = new SoftReference<>(spinner);
        this.countryId = countryId;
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
        // Set before any cancel so isLoading() reads true from the start. Both cancel callbacks
        // and onPostExecute clear it again.
        loading = true;
        Activity activity = null;
        SpinnerOverlay mask = null;
        Spinner spinner = null;
        if (activityRef == null || (activity = activityRef.get()) == null) {
            cancel(true);
        } else if (((PageActivity) activity).getPageType() == PageType.SEARCH) {
            if (maskRef == null || (mask = maskRef.get()) == null) {
                cancel(true);
            } else {
                spinner = spinnerRef == null ? null : spinnerRef.get();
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
    
    @TargetApi(11)
    @Override
    protected void onCancelled(Result<JSONObject> result) {
        loading = false;
        super.onCancelled(result);
    }
    
    @Override
    protected Result<JSONObject> doInBackground(Void... params) {
        try {
            JSONObject json = WebApi.getGeoRegions(this.countryId);
            if (json != null) {
                try {
                    // Caching the regions is best effort. Any failure here, including a countryId
                    // that is not numeric, is swallowed and the raw JSON is still returned.
                    BON.getCountryRegionDbHelper().setRegions(Integer.parseInt(this.countryId), new JSONRegionResults(json));
                } catch (Exception exc) { }
            }
            return new Result<JSONObject>(json);
        } catch (Exception ex) {
            return new Result<JSONObject>(ex);
        }
    }
    @Override
    protected void onPostExecute(Result<JSONObject> result) {
        if (!isCancelled() && activityRef != null && maskRef != null) {
            Activity activity = activityRef.get();
            SpinnerOverlay mask = maskRef.get();
            if (activity != null && mask != null) {
                Spinner spinner = spinnerRef == null ? null : spinnerRef.get();
                if (spinner != null) {
                    // A failed request or an error reply gives no list; the spinner then keeps only
                    // its "-" row, as the country and type spinners do.
                    ArrayList<JSONRegionItem> regions = new JSONRegionResults(result.getValue()).getItems();
                    SearchPageAdapter.populateRegionSpinner(activity, spinner, regions != null ? regions : new ArrayList<JSONRegionItem>());
                }
                
                // The overlay is shared with the other loading tasks. Hide it only when neither
                // the countries task nor the page types task is still loading, so the last task to
                // finish hides it.
                if (mask.isShown()) {
                    if ((fragment.countriesTask == null || !fragment.countriesTask.isLoading()) && (fragment.pageTypesTask == null || !fragment.pageTypesTask.isLoading())) {
                        mask.hide();
                    }
                }
            }
        }
        // Cleared even when the views are gone or the task was cancelled.
        loading = false;
    }

}
