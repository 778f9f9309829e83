/*
 * Runs one page of the advanced user search off the main thread and appends the results to the
 * fragment's adapter. onPreExecute marks the list as loading and adds a loading row.
 * doInBackground builds the request fields, calls WebApi.searchUsers for the next page and
 * advances the fragment's page counter. onPostExecute swaps the loading row for the results. A
 * failed page is retried by a copy of the task kept in the fragment's filterTask, which runs at
 * once or, after too many failures, from a timeout dialog.
 */
package mpp.bon.android.search.user;

import android.app.Activity;
import android.os.AsyncTask;
import android.widget.ListView;

import java.lang.ref.SoftReference;

import chat.android.BON;
import chat.android.R;
import app.android.json.ItemType;
import app.android.json.JSONUserSearchResultsItem;
import app.android.json.JSONUserSearchResultsItem$SearchParams;
import app.android.json.JSONUserSearchResultsListItem;
import app.bon.android.util.AuthHelper;
import app.bon.android.util.ReportDialogs;
import app.bon.android.util.WebApi;
import app.util.tls.Result;

import org.json.JSONObject;

class UserSearchTask extends AsyncTask<String, Void, Result<JSONUserSearchResultsListItem>> {
    /**
     * Soft references let the activity and list be reclaimed while the request runs; each phase
     * checks them and cancels or skips its work once either is gone.
     */
    private SoftReference<Activity> activityRef;
    private SoftReference<ListView> listViewRef;
    private JSONUserSearchResultsItem$SearchParams searchParams;
    private double latitude;
    private double longitude;
    /**
     * Zero for a first attempt and one higher for each retry copy; it decides re-authentication
     * and the switch from automatic retry to the dialog.
     */
    private int retryCount;
    final AdvancedFragment fragment;
    
    public UserSearchTask(AdvancedFragment fragment, Activity activity, ListView listView, JSONUserSearchResultsItem$SearchParams searchParams,
            double latitude, double longitude) {
        super();
        this.fragment = fragment;
        this.retryCount = 0;
        this.activityRef = new SoftReference<>(activity);
        this.listViewRef = new SoftReference<>(listView);
        this.searchParams = searchParams;
        this.latitude = latitude;
        this.longitude = longitude;
    }
    
    /**
     * Builds the retry copy, which is needed because an AsyncTask instance can be executed only
     * once; it shares the parameters and references and raises retryCount by one.
     */
    public UserSearchTask(AdvancedFragment fragment, UserSearchTask task) {
        super();
        this.fragment = fragment;
        this.activityRef = task.activityRef;
        this.listViewRef = task.listViewRef;
        this.searchParams = task.searchParams;
        this.latitude = task.latitude;
        this.longitude = task.longitude;
        this.retryCount = task.retryCount + 1;
    }
    
    @Override
    protected void onPreExecute() {
        if (this.listViewRef != null) {
            // set up loading animation (footer)
            ListView listView = this.listViewRef.get();
            if (listView != null) {
                listView.setTag(R.string.tag_loading, true);
                // Reads the adapter's last item, so the adapter must hold at least one item here.
                // A loading row is appended only when the list does not already end with an empty
                // or loading row.
                boolean emptyItem = this.fragment.adapter.getItem(this.fragment.adapter.getCount() - 1).isEmpty();
                boolean lastIsLoading = this.fragment.adapter.getItem(this.fragment.adapter.getCount() - 1).isLoading();
                if (!emptyItem && !lastIsLoading) {
                    this.fragment.adapter.addItem(new JSONUserSearchResultsItem(ItemType.LOADING));
                }
            }
            else {
                this.cancel(true);
            }
        }
        else {
            this.cancel(true);
        }        
    }
    
    @Override
    protected Result<JSONUserSearchResultsListItem> doInBackground(String... params) {
        try {
            JSONUserSearchResultsListItem ret = null;
            
            if (this.listViewRef != null && this.activityRef != null) {
                Activity activity = this.activityRef.get();
                ListView listView = this.listViewRef.get();
                if (activity != null && listView != null) {
                    // Re-authenticates from the second retry on: retryCount 0 and 1 skip this, and
                    // 2 or more call AuthHelper.authenticate first.
                    if (this.retryCount > 1) {
                        AuthHelper.authenticate(activity, BON.getSessionUserId(), BON.getAuthToken(), false);
                    }
                    
                    // Negative ages mean unset and become the defaults 18 and 60.
                    String ageMin = this.searchParams.getAgeMin() < 0 ? "18" : String.valueOf(this.searchParams.getAgeMin());
                    String ageMax = this.searchParams.getAgeMax() < 0 ? "60" : String.valueOf(this.searchParams.getAgeMax());
                    // Maps the chosen array entry to a flag: "Men" gives "true", "Women" gives
                    // "false", any other entry gives null. The relationship field below does the
                    // same with "Single" and "Not Single".
                    String sex = !BON.getStringArrayRes(R.array.search_user_advanced_sex)[this.searchParams.getSex()].equals("Men") ? 
                            (!BON.getStringArrayRes(R.array.search_user_advanced_sex)[this.searchParams.getSex()].equals("Women") ? 
                                    null : "false") : "true";
                    String relationship = !BON.getStringArrayRes(R.array.search_user_advanced_relat)[this.searchParams.getRelationship()].equals("Single") ? 
                            (!BON.getStringArrayRes(R.array.search_user_advanced_relat)[this.searchParams.getRelationship()].equals("Not Single") ? 
                                    null : "false") : "true";
                    String backseat = String.valueOf(this.searchParams.isBackseat());
                    // Country comes from the parameters when positive, else from the user's
                    // profile location, else from a fixed id.
                    String countryId = this.searchParams.getCountryId() > 0 ? String.valueOf(this.searchParams.getCountryId()) : String.valueOf(
                            BON.getUserProfile() != null && BON.getUserProfile().getUser() != null && BON.getUserProfile().getUser().getLocation() != null
                            && BON.getUserProfile().getUser().getLocation().getCountry() != null ? 
                                    BON.getUserProfile().getUser().getLocation().getCountry().getId() : 221L);
                    String stateId = this.searchParams.getRegionId() > 0 ? String.valueOf(this.searchParams.getRegionId()) : null;                  
                    // Country position 0 sends the stored latitude and longitude with no postal
                    // code; any other position sends the zip code and no coordinates.
                    String postalCode = this.searchParams.getCountryPosition() == 0 ? 
                            null : String.valueOf(this.searchParams.getZipCode());
                    String lat = this.searchParams.getCountryPosition() == 0 ? String.valueOf(this.latitude) : null;
                    String lng = this.searchParams.getCountryPosition() == 0 ? String.valueOf(this.longitude) : null;
                    // Both branches above set postal code or latitude, so the radius is looked up
                    // by position in the radius array.
                    String radius = postalCode == null && lat == null ? null : BON.getStringArrayRes(R.array.search_user_advanced_radius)[this.searchParams.getRadiusPosition()];
                    String withFriends = String.valueOf(this.searchParams.isFriends());
                    // The page after the counter is requested, and the counter advances only once
                    // that page has come back, so a retry asks for the same page.
                    String totalPages = this.fragment.totalPages > 0 ? String.valueOf(this.fragment.totalPages) : null;
                    
                    // perform web request
                    JSONObject json = WebApi.searchUsers(ageMin, ageMax, sex, relationship, backseat, countryId, stateId, postalCode, lat, lng, radius, 
                            withFriends, null, String.valueOf(this.fragment.page + 1), totalPages);                    
                    // A null response leaves ret null and the page counter unchanged, which
                    // onPostExecute treats as a failure.
                    if (json != null) {
                        // initialize user search results object
                        ret = new JSONUserSearchResultsListItem(json);
                        this.fragment.page++;

                        // The more-users tag turns false when this page holds fewer results than
                        // the per-page size. With a per-page size of 20, a page of 12 marks the
                        // end and a page of 20 leaves the tag true.
                        int resultCount = ret.getResults() == null ? 0 : ret.getResults().size();
                        
                        // set a flag for the endless scroll indicating if there are
                        // more pages, depends on JSON response
                        if (resultCount < 1 || resultCount < BON.getIntegerRes(R.integer.def_filter_perPg))
                            listView.setTag(R.string.tag_hasMoreUsers, false);
                        else
                            listView.setTag(R.string.tag_hasMoreUsers, true);
                    }
                }
                else {
                    // Once the activity or list is reclaimed the task cancels itself; the null
                    // result is still returned, and onPostExecute ignores it because isCancelled
                    // is true.
                    this.cancel(true);
                }
            }
            else {
                this.cancel(true);
            }
            
            return new Result<>(ret);
        } catch (Exception e) {
            return new Result<>(e);
        }
    }

    @Override
    protected void onPostExecute(Result<JSONUserSearchResultsListItem> result) {
        // The UI is left alone when the task was cancelled or its activity or list has been
        // reclaimed.
        if (!this.isCancelled() && this.activityRef != null && this.listViewRef != null) {
            Activity activity = this.activityRef.get();
            ListView listView = this.listViewRef.get();
            if (activity != null && listView != null) {
                if (result.getValue() == null) {
                    // show dialog so the user can retry
                    this.fragment.filterTask = new UserSearchTask(this.fragment, this);
                    // Retries run automatically until a task's retryCount exceeds def_num_retries.
                    // With a limit of 2, the attempts with counts 0, 1 and 2 each start the next
                    // copy on failure, and the attempt with count 3 shows the timeout dialog
                    // instead.
                    if (this.retryCount > BON.getIntegerRes(R.integer.def_num_retries)) {
                        RetryClickListener retryListener = new RetryClickListener(this);
                        DismissClickListener dismissListener = new DismissClickListener(this);
                        ReportDialogs.showConfirmDialog(activity, BON.getResString(R.string.dialog_title_timeout),
                                BON.getResString(R.string.dialog_timeout), 
                                BON.getResString(R.string.dialog_cancel), BON.getResString(R.string.dialog_try_again), dismissListener, retryListener, false);
                    }
                    else {
                        this.fragment.filterTask.execute();
                    }
                }
                else {
                    // assign to adapter and refresh listView
                    if (this.fragment.adapter == null) this.fragment.adapter = (UserSearchAdapter) listView.getAdapter();                    
                    
                    // remove loading item
                    while (this.fragment.adapter.getCount() > 0 && this.fragment.adapter.getItem(this.fragment.adapter.getCount() - 1).isLoading())
                        this.fragment.adapter.removeItem(this.fragment.adapter.getItem(this.fragment.adapter.getCount() - 1));
                    
                    // Called with the page's results before those results are appended to the
                    // adapter below.
                    this.fragment.adapter.insertUserSearchAdsCounted(result.getValue().getResults());
                    
                    // add items to adapter
                    for (JSONUserSearchResultsItem item : result.getValue().getResults())
                        this.fragment.adapter.addItem(item);
                    
                    // Clears the loading tag set in onPreExecute, now that the loading rows are
                    // gone and the page is in the adapter.
                    listView.setTag(R.string.tag_loading, false);
                }
            }
        }
    }
}
