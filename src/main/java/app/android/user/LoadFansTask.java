package app.android.user;

import android.app.Activity;
import android.content.DialogInterface.OnClickListener;
import android.os.AsyncTask;
import android.widget.ListView;

import java.lang.ref.WeakReference;

import chat.android.BON;
import chat.android.FeedAdapter;
import chat.android.R;
import app.android.json.ItemType;
import app.android.json.JSONFansListItem;
import app.android.json.JSONListItem;
import app.android.json.JSONUserItem;
import app.bon.android.util.ApiRequests;
import app.bon.android.util.AuthHelper;
import app.bon.android.util.ReportDialogs;
import app.bon.android.util.WebApi;
import app.util.tls.Result;
import app.util.tls.RequestState;

import org.json.JSONObject;

/**
 * Asynchronous task to load a fan list
 */
class LoadFansTask extends AsyncTask {
    final UserActivity userActivity;
    private int retryCount = 0;
    private WeakReference<Activity> activityRef;
    private WeakReference<ListView> listViewRef;
    private long pageId;
    /**
     * Chooses between ApiRequests and WebApi for the request. It is carried into every retry copy.
     */
    private boolean useLegacyApi;
    private JSONFansListItem fansList;
    private int newCount;

    /**
     * Instantiate a new task to fetch a fans list
     *
     * @param activity  The parent UserActivity
     * @param pageId    The page whose fans are being retrieved
     * @param thisAct   The Activity associated with this task
     * @param listView  The users' ListView
     */
    public LoadFansTask(UserActivity activity, long pageId, Activity thisAct,
                           ListView listView, boolean legacy) {
        userActivity = activity;
        activityRef = new WeakReference<>(thisAct);
        listViewRef = new WeakReference<>(listView);
        this.pageId = pageId;
        useLegacyApi = legacy;
    }

    /**
     * Same as above, but using an existing LoadFansTask for convenience
     */
    public LoadFansTask(UserActivity activity, LoadFansTask from) {
        userActivity = activity;
        activityRef = from.activityRef;
        listViewRef = from.listViewRef;
        pageId = from.pageId;
        retryCount = from.retryCount;
        useLegacyApi = from.useLegacyApi;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return loadFans(new Void[params.length]);
    }

    @Override
    protected void onPostExecute(Object result) {
        handleResult((Result<Boolean>) result);
    }

    @Override
    protected void onPreExecute() {
        // Save a flag indicating we're loading Users
        if (listViewRef != null) {
            ListView mListView = listViewRef.get();
            if (mListView != null) {
                mListView.setTag(R.string.tag_loading, true);
                // Reads the last item without a count check, so the adapter must already hold at
                // least one item. Adds a LOADING row only when one isn't already last.
                if (!userActivity.adapter.getItem(userActivity.adapter.getCount() - 1).isLoading()) {
                    JSONListItem loadingRow = new JSONUserItem(ItemType.LOADING);
                    userActivity.adapter.add(loadingRow);
                }
            } else {
                this.cancel(true);
            }
        } else {
            this.cancel(true);
        }
    }

    /**
     * Using the BONAPI, load a fans list
     *
     * @return Result containing whether the page was loaded or any exception that was thrown
     */
    protected Result<Boolean> loadFans(Void... params) {
        int userCount = 0;
        boolean pageRequested = false;
        JSONObject json;
        try {
            if (listViewRef != null && activityRef != null) {
                Activity mAct = activityRef.get();
                ListView mList = listViewRef.get();
                if (mList == null || mAct == null) {
                    this.cancel(true);
                } else {
                    // Retry authenticating if previous attempts have failed and there is
                    // potential that user is logged out
                    if (retryCount > 1) {
                        AuthHelper.authenticate(mAct, BON.getSessionUserId(),
                                    BON.getAuthToken(), false);
                    }
                    // Do the server request and examine the objects returned
                    pageRequested = true;
                    if (useLegacyApi) {
                        // The page counter advances before each request and steps back when the
                        // request fails, so a retry asks for the same page.
                        RequestState state = ApiRequests.getPageFans(pageId, ++userActivity.page,
                                    userActivity.totalCount);
                        // The legacy path parses the string from getBody as JSON.
                        // Malformed text throws JSONException, which becomes an exception result.
                        json = new JSONObject(state.getBody());
                    }
                    else {
                        json = WebApi.getPageFans(pageId, ++userActivity.page, userActivity.totalCount);
                    }
                    // Parse JSON data (if any assigned)
                    if (json != null) {
                        fansList = new JSONFansListItem(json);
                        if (fansList == null || fansList.getItems() == null) {
                            userCount = 0;
                        } else {
                            userCount = fansList.getItems().size();
                        }
                        // Item count of the page, taken before ads are inserted, because userCount
                        // is reused as the success flag below.
                        newCount = userCount;
                        // If the list is empty, flag that there are not any more to return
                        if (userCount < 1) {
                            mList.setTag(R.string.tag_hasMoreUsers, false);
                        }
                        // If fewer users than page size were returned, flag that there are
                        // not any more to return
                        else if (userCount < BON.getIntegerRes(R.integer.def_friends_perPg)) {
                            // Fans pages are measured against def_friends_perPg as well. With 20,
                            // replies of 0 or 12 clear hasMoreUsers, while 20 sets it.
                            mList.setTag(R.string.tag_hasMoreUsers, false);
                        } else {
                            mList.setTag(R.string.tag_hasMoreUsers, true);
                        }
                        // The adapter must be a FeedAdapter, otherwise the cast throws and becomes
                        // an exception result.
                        userActivity.adCount = ((FeedAdapter)userActivity.adapter)
                                    .insertUserAdsCounted(fansList.getItems());
                        // Any parsed reply counts as loaded, even with zero items. Only a null
                        // reply triggers a retry.
                        userCount = 1;
                    } else {
                        userCount = 0;
                        userActivity.page--;
                    }
                }
            } else {
                this.cancel(true);
            }
            return new Result<>(userCount != 0);
        } catch (Exception ex) {
            if (pageRequested) {
                userActivity.page--;
            }
            return new Result<>(ex);
        }
    }

    /**
     * Handle the result of the fan load request
     *
     * @param result Result containing whether the page was loaded or any exception that was
     *               thrown
     */
    protected void handleResult(Result<Boolean> result) {
        if (!isCancelled()) {
            // Exception results take the same retry path as an unloaded page.
            if (listViewRef != null && activityRef != null) {
                Activity mActivity = activityRef.get();
                ListView myListView = listViewRef.get();
                if (mActivity != null && myListView != null) {
                    if (!result.hasException() && result.getValue()) {
                        // Remove the 'loading...' view
                        while (userActivity.adapter.getCount() > 0
                                    && userActivity.adapter.getItem(
                                    userActivity.adapter.getCount() - 1)
                                    .isLoading()) {
                            // Strips every trailing LOADING row before appending, so the new page
                            // follows the last real item.
                            userActivity.adapter.remove(
                                        userActivity.adapter.getItem(
                                                    userActivity.adapter.getCount() - 1));
                        }
                        for (int i = 0; i < fansList.getItems().size(); ++i) {
                            // Appends the whole fans list, ad rows included.
                            userActivity.adapter.add(fansList.getItems().get(i));
                        }
                        userActivity.adapter.notifyDataSetChanged();
                        // Un-set the loading flag
                        myListView.setTag(R.string.tag_loading, false);
                        retryCount = 0;
                    } else {
                        // With def_num_retries at 3, attempts run with counts 0 to 4 before the
                        // dialog appears.
                        if (retryCount > BON.getIntegerRes(R.integer.def_num_retries)) {
                            final LoadFansTask retryTask = new LoadFansTask(userActivity, this);
                            OnClickListener retry = new RetryFansListener(this, retryTask);
                            OnClickListener finish = new FinishFansListener(this, mActivity);

                            ReportDialogs.showConfirmDialog(mActivity, BON.getResString(
                                        R.string.dialog_title_timeout),
                                        BON.getResString(R.string.dialog_timeout),
                                        BON.getResString(R.string.dialog_cancel),
                                        BON.getResString(R.string.dialog_try_again), finish,
                                        retry);
                        } else {
                            retryCount++;
                            // The copy inherits the incremented count and the legacy flag.
                            new LoadFansTask(userActivity, this).execute(new Void[0]);
                        }
                    }

                }
            }
        }
    }
}
