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
 * Loads the geo regions for one page id in the background and fills the region spinner. The
 * activity, overlay, spinner and fragment are held only through soft references, so the task does
 * not keep them alive.
 */
class PageSearchTask extends AsyncTask<Void, Object, Result<JSONObject>> {
    private boolean loading = false;
    private SoftReference<Activity> activityRef;
    private SoftReference<SpinnerOverlay> callbackRef;
    private SoftReference<Spinner> spinnerRef;
    private String pageId;
    private SoftReference<Fragment> fragmentRef;
    final SearchPageFragment fragment;
    
     public PageSearchTask(SearchPageFragment fragment, Activity activity, SpinnerOverlay callback, Spinner spinner, String pageId, Fragment targetFragment) {
        this.fragment = fragment;
        this.activityRef = new SoftReference<>(activity);
        this.callbackRef = new SoftReference<>(callback);
        this.spinnerRef = new SoftReference<>(spinner);
        this.pageId = pageId;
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
        SpinnerOverlay callback = null;
        Spinner spinner = null;
        if (activityRef == null || (activity = activityRef.get()) == null) {
            cancel(true);
        } else if (((PageActivity) activity).getPageType() == PageType.SEARCH) {
            if (callbackRef == null || (callback = callbackRef.get()) == null) {
                cancel(true);
            } else {
                spinner = spinnerRef == null ? null : spinnerRef.get();
                if (spinner != null) {
                    callback.show();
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
            JSONObject json = WebApi.getGeoRegions(this.pageId);
            if (json != null) {
                try {
                    // Caching the regions is best effort. Any failure here, including a pageId
                    // that is not numeric, is swallowed and the raw JSON is still returned.
                    BON.getCountryRegionDbHelper().setRegions(Integer.parseInt(this.pageId), new JSONRegionResults(json));
                } catch (Exception exc) { }
            }
            return new Result<JSONObject>(json);
        } catch (Exception ex) {
            return new Result<JSONObject>(ex);
        }
    }
    @Override
    protected void onPostExecute(Result<JSONObject> result) {
        if (!isCancelled() && activityRef != null && callbackRef != null) {
            Activity activity = activityRef.get();
            SpinnerOverlay callback = callbackRef.get();
            if (activity != null && callback != null) {
                Spinner spinner = spinnerRef == null ? null : spinnerRef.get();
                if (spinner != null) {
                    // A failed request or an error reply gives no list; the spinner then keeps only
                    // its "-" row, as the country and type spinners do.
                    ArrayList<JSONRegionItem> regions = new JSONRegionResults(result.getValue()).getItems();
                    SearchPageAdapter.populateRegionSpinner(activity, spinner, regions != null ? regions : new ArrayList<JSONRegionItem>());
                }
                
                // The overlay is shared with the other loading tasks. Hide it only when neither
                // the fan pages task nor the pages task is still loading, so the last task to
                // finish hides it.
                if (callback.isShown()) {
                    if ((fragment.fanPagesTask == null || !fragment.fanPagesTask.isLoading()) && (fragment.pagesTask == null || !fragment.pagesTask.isLoading())) {
                        callback.hide();
                    }
                }
            }
        }
        // Cleared even when the views are gone or the task was cancelled.
        loading = false;
    }

}
