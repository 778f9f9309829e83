/*
 * Loads the next page of user search results into the fragment's adapter. onPreExecute marks the
 * list as loading and appends one loading row; doInBackground turns the search params into string
 * query fields, requests page fragment.page + 1, advances the page and sets the has-more tag;
 * onPostExecute swaps the trailing loading rows for the results. On failure it stores a copy with
 * a higher retry count in fragment.loadMoreTask and runs it, or past the retry limit shows a
 * timeout dialog. If the activity or list has been cleared, the task cancels itself.
 */
package mpp.bon.android.search.user;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.widget.ListView;

import java.lang.ref.SoftReference;

import chat.android.BON;
import chat.android.R;
import app.android.json.ItemType;
import app.android.json.JSONListItem;
import app.android.json.JSONUserSearchResultsItem;
import app.android.json.JSONUserSearchResultsItem$SearchParams;
import app.android.json.JSONUserSearchResultsListItem;
import app.bon.android.util.AuthHelper;
import app.bon.android.util.ReportDialogs;
import app.bon.android.util.WebApi;
import app.util.tls.Result;

import org.json.JSONObject;

class LoadMoreUsersTask extends AsyncTask<String, Integer, Result<JSONUserSearchResultsListItem>> {

    /**
     * Held strongly, unlike the activity and list; its adapter, page, totalCount and loadMoreTask
     * are read and changed by this task.
     */
    final OnlineFragment fragment;
    /**
     * Soft references do not keep the screen alive while the request runs; a cleared one makes the
     * task cancel itself or skip its result.
     */
    private SoftReference<Activity> activityRef;
    private SoftReference<ListView> listViewRef;
    private JSONUserSearchResultsItem$SearchParams searchParams;
    private double latitude;
    private double longitude;
    /**
     * Earlier failed attempts: 0 for a fresh task, one more for each copy. Above 1 the request
     * re-authenticates first; above def_num_retries a dialog replaces the automatic retry.
     */
    private int retryCount = 0;

    public LoadMoreUsersTask(OnlineFragment fragment, Activity activity, ListView listView, JSONUserSearchResultsItem$SearchParams searchParams,
                            double latitude, double longitude) {
        super();
        this.fragment = fragment;
        this.activityRef = new SoftReference<Activity>(activity);
        this.listViewRef = new SoftReference<ListView>(listView);
        this.searchParams = searchParams;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    /**
     * An AsyncTask can be executed only once, so each retry needs a new instance; this one shares
     * the failed task's references, params and coordinates.
     */
    public LoadMoreUsersTask(OnlineFragment fragment, LoadMoreUsersTask failedTask) {
        super();
        this.fragment = fragment;
        this.activityRef = failedTask.activityRef;
        this.listViewRef = failedTask.listViewRef;
        this.searchParams = failedTask.searchParams;
        this.latitude = failedTask.latitude;
        this.longitude = failedTask.longitude;
        retryCount = failedTask.retryCount + 1;
    }

    @Override
    protected void onPreExecute() {
        if (listViewRef != null) {
            ListView listView = listViewRef.get();

            if (listView != null) {
                // The tag is set back to false only in onPostExecute after a successful load.
                listView.setTag(R.string.tag_loading, true);

                // True when the last row reports isEmpty(); an empty adapter counts as false, so a
                // first load still gets a loading row.
                boolean loadedAll = fragment.adapter.getCount() < 1 ? false
                        : fragment.adapter.getItem(fragment.adapter.getCount() - 1).isEmpty();
                // True when the last row is already a loading row, as after a failed attempt, so
                // retries do not stack a second one.
                boolean isLoadingPrev = fragment.adapter.getCount() < 1 ? false
                        : fragment.adapter.getItem(fragment.adapter.getCount() - 1).isLoading();
                if (!loadedAll && !isLoadingPrev) {
                    fragment.adapter.addItem(new JSONUserSearchResultsItem(
                            ItemType.LOADING));
                }
            } else {
                // A task cancelled before it runs gets no onPostExecute, so no result is applied.
                cancel(true);
            }
        } else {
            cancel(true);
        }
    }

    @Override
    protected Result<JSONUserSearchResultsListItem> doInBackground(String... params) {
        Result<JSONUserSearchResultsListItem> result = null;
        try {
            // Stays null when a reference is cleared or the web call returns null; the null-valued
            // Result then takes the retry path in onPostExecute.
            JSONUserSearchResultsListItem list = null;

            if (listViewRef != null && activityRef != null) {
                Activity activity = activityRef.get();
                ListView listView = listViewRef.get();

                if (activity != null && listView != null) {
                    // Retry count 1 sends the request directly; from retry count 2 on, the session
                    // is authenticated again first.
                    if (retryCount > 1) {
                        AuthHelper.authenticate(activity, BON.getSessionUserId(),
                                BON.getAuthToken(), false);
                    }

                    JSONObject jsonObject = null;
                    String ageMin = null;
                    String ageMax = null;
                    String inSexString = null;
                    String relationship = null;
                    String inCountryIdString = null;
                    String inRegionIdString = null;
                    String inZipCodeString = null;
                    String inLatitudeString = null;
                    String inLongitudeString = null;
                    String inSearchRadiusString = null;
                    String withFriends = null;
                    String totalCount = null;
                    String backseat = null;

                    // FETCH SEARCH RESULTS
                    ageMin = searchParams.getAgeMin() < 0 ? "18" : String
                            .valueOf(searchParams.getAgeMin());
                    // A negative bound means unset: the minimum falls back to 18 and the maximum
                    // to 60. For example, getAgeMin() -1 and getAgeMax() 45 send "18" and "45".
                    ageMax = searchParams.getAgeMax() < 0 ? "60" : String
                            .valueOf(searchParams.getAgeMax());

                    // The position indexes search_user_advanced_sex: an entry equal to "Men" sends
                    // "true", "Women" sends "false", and any other entry or a negative position
                    // sends null.
                    inSexString = searchParams.getSex() < 0 ? null
                            : BON.getStringArrayRes(
                            R.array.search_user_advanced_sex)[searchParams
                            .getSex()].equals("Men") ? "true"
                            : BON
                            .getStringArrayRes(
                                    R.array.search_user_advanced_sex)[searchParams
                            .getSex()].equals("Women") ? "false"
                            : null;

                    // Same mapping on search_user_advanced_relat: "Single" sends "true", "Not
                    // Single" sends "false", and anything else sends null.
                    relationship = searchParams.getRelationship() < 0 ? null
                            : BON
                            .getStringArrayRes(
                                    R.array.search_user_advanced_relat)[searchParams
                            .getRelationship()].equals("Single") ? "true"
                            : BON
                            .getStringArrayRes(
                                    R.array.search_user_advanced_relat)[searchParams
                            .getRelationship()].equals("Not Single") ? "false"
                            : null;

                    backseat = String.valueOf(searchParams.isBackseat());

                    // A positive chosen country id wins. Otherwise the session user's profile
                    // country is used, or 221 if any link from profile to country is null;
                    // countryId 0 with no profile sends "221".
                    inCountryIdString = searchParams.getCountryId() > 0 ? String
                            .valueOf(searchParams.getCountryId())
                            : String.valueOf(BON.getUserProfile() == null ||
                             BON.getUserProfile().getUser() == null
                             || BON.getUserProfile().getUser().getLocation() == null
                             || BON.getUserProfile().getUser().getLocation().getCountry() == null ? 221L
                            : BON.getUserProfile().getUser().getLocation().getCountry().getId());

                    inRegionIdString = searchParams.getRegionId() > 0 ? String
                            .valueOf(searchParams.getRegionId()) : null;
                    // The zip is sent only when it is not negative, no region id is set and the
                    // country position is not 0. For example, zip 12345, no region and position 2
                    // send "12345".
                    inZipCodeString = searchParams.getZipCode() < 0 ? null
                            : inRegionIdString != null ? null
                            : searchParams.getCountryPosition() == 0 ? null
                            : String.valueOf(searchParams.getZipCode());

                    // Coordinates go out only at country position 0, exactly where the zip is
                    // dropped, so a zip and coordinates are never sent together.
                    inLatitudeString = searchParams.getCountryPosition() == 0 ? String
                            .valueOf(latitude) : null;
                    inLongitudeString = searchParams.getCountryPosition() == 0 ? String
                            .valueOf(longitude) : null;

                    // The radius array entry is sent only when the position is not negative and a
                    // zip or latitude is present. At country position 0 the latitude is set, so
                    // the radius follows.
                    inSearchRadiusString = searchParams.getRadiusPosition() < 0 ? null
                            : inZipCodeString == null ? inLatitudeString == null ? null
                            : BON
                            .getStringArrayRes(
                                    R.array.search_user_advanced_radius)[searchParams
                            .getRadiusPosition()]
                            : BON
                            .getStringArrayRes(
                                    R.array.search_user_advanced_radius)[searchParams
                            .getRadiusPosition()];

                    withFriends = String.valueOf(searchParams.isFriends());
                    // Sent only after totalCount is positive. Zero or less sends null.
                    totalCount = fragment.totalCount > 0 ? String
                            .valueOf(fragment.totalCount) : null;

                    // The page after the counter is requested; the counter advances only once that
                    // page has come back.
                    jsonObject = WebApi
                            .searchUsers(ageMin, ageMax,
                                    inSexString, relationship,
                                    backseat, inCountryIdString,
                                    inRegionIdString, inZipCodeString,
                                    inLatitudeString,
                                    inLongitudeString,
                                    inSearchRadiusString, withFriends, "true",
                                    (fragment.page + 1) + "", totalCount);

                    // A null response leaves the page, the list and the has-more tag unchanged, so
                    // the retry asks for the same page.
                    if (jsonObject != null) {
                        list = new JSONUserSearchResultsListItem(jsonObject);
                        // Moves forward as soon as a page arrives, even an empty one.
                        fragment.page++;
                        int numResults = list.getResults() == null ? 0
                                : list.getResults().size();

                        // A page shorter than def_filter_perPg is the last one. With a size of 20,
                        // 20 results keep hasMoreUsers true, while 7 or 0 set it false.
                        if (numResults < 1) {
                            listView.setTag(R.string.tag_hasMoreUsers, false);
                        } else if (numResults < BON
                                .getIntegerRes(R.integer.def_filter_perPg)) {
                            listView.setTag(R.string.tag_hasMoreUsers, false);
                        } else {
                            listView.setTag(R.string.tag_hasMoreUsers, true);
                        }
                    }
                } else {
                    // Cancelling here means the null-list Result is never handed to onPostExecute.
                    cancel(true);
                }
            } else {
                cancel(true);
            }

            result = new Result<JSONUserSearchResultsListItem>(list);
        } catch (Exception e) {
            // Exceptions from the array lookups, the web call or the parsing are caught and
            // returned inside the Result instead of escaping the worker thread.
            result = new Result<JSONUserSearchResultsListItem>(e);
        }
        return result;
    }

    @Override
    protected void onPostExecute(Result<JSONUserSearchResultsListItem> result) {
        // Nothing is applied once the task was cancelled or either screen reference is gone.
        if (!isCancelled() && activityRef != null & listViewRef != null) {
            Activity activity = activityRef.get();
            ListView listView = listViewRef.get();

            if (activity != null && listView != null) {
                // Any non-null value counts as success, even a page with no results.
                if (result.getValue() != null) {
                    // Removes every trailing loading row, including one left by earlier failed
                    // attempts, before the new rows are appended.
                    while (fragment.adapter.getCount() > 0
                            && fragment.adapter
                            .getItem(fragment.adapter.getCount() - 1)
                            .isLoading()) {
                        fragment.adapter
                                .removeItem(fragment.adapter
                                        .getItem(fragment.adapter.getCount() - 1));
                    }

                    // Called with the page's results before they are added to the adapter.
                    fragment.adapter.insertUserSearchAdsCounted(result.getValue().getResults());
                    for (JSONUserSearchResultsItem item : result.getValue().getResults()) {
                        fragment.adapter.addItem(item);
                    }
                    // Cleared only on this success path; on failure the list stays marked as
                    // loading while the retry runs or the dialog is shown.
                    listView.setTag(R.string.tag_loading, false);

                } else {
                    // The next attempt is stored on the fragment before it is decided whether it
                    // starts now.
                    fragment.loadMoreTask = new LoadMoreUsersTask(fragment, this);
                    // Retries run automatically while retryCount is at most def_num_retries. With
                    // a limit of 3, failures at counts 0 to 3 retry silently, and a failure at 4
                    // shows the timeout dialog, whose listeners get this task.
                    if (retryCount > BON
                            .getIntegerRes(R.integer.def_num_retries)) {
                        DialogInterface.OnClickListener clickListener = new RetryFetchListener(
                                this);
                        DialogInterface.OnClickListener dismissClickListener = new DismissOnClickListener(
                                this);
                        ReportDialogs
                                .showRetryDialog(
                                        activity,
                                        BON
                                                .getResString(R.string.dialog_title_timeout),
                                        BON
                                                .getResString(R.string.dialog_timeout),
                                        BON
                                                .getResString(R.string.dialog_cancel),
                                        BON
                                                .getResString(R.string.dialog_try_again),
                                        dismissClickListener, clickListener,
                                        false);
                    } else {
                        // The copy starts with retryCount one higher. Its onPreExecute finds the
                        // loading row still last, so it adds none.
                        fragment.loadMoreTask.execute();
                    }
                }
            }
        }
    }
}
