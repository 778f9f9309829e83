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
import app.android.json.JSONListItem;
import app.android.json.JSONUserItem;
import app.android.json.JSONUsereeListItem;
import app.bon.android.util.AuthHelper;
import app.bon.android.util.ReportDialogs;
import app.bon.android.util.WebApi;
import app.util.tls.Result;

import org.json.JSONObject;

/**
 * Asynchronous task to load a Event's friend list
 */
class LoadMoreFriendsTask extends AsyncTask {
    final UserActivity userActivity;
    private int retryCount = 0;
    private WeakReference<Activity> activityRef;
    private WeakReference<ListView> listViewRef;
    private JSONUsereeListItem pageList;
    /**
     * Item count of the fetched page, kept because userCount is later reused as the success flag.
     */
    private int newCount;

    /**
     * Instantiate a new task to fetch the next page of users
     *
     * @param activity  The parent UserActivity
     * @param thisAct   The Activity associated with this task
     * @param listView  The users' ListView
     */
    public LoadMoreFriendsTask(UserActivity activity, Activity thisAct, ListView listView) {
        userActivity = activity;
        activityRef = new WeakReference<>(thisAct);
        listViewRef = new WeakReference<>(listView);
    }

    /**
     * Same as above, but using an existing LoadMoreFriendsTask for convenience
     */
    public LoadMoreFriendsTask(UserActivity activity, LoadMoreFriendsTask from) {
        userActivity = activity;
        activityRef = from.activityRef;
        listViewRef = from.listViewRef;
        retryCount = from.retryCount;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return loadMoreFriends(new Void[params.length]);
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
                // least one item. Adds a LOADING row only when the last row isn't one already.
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
     * Using the BONAPI, load the next page of users to display on the page
     *
     * @return Result containing whether the page was loaded or any exception that was thrown
     */
    protected Result<Boolean> loadMoreFriends(Void... params) {
        int userCount = 0;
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
                    // The page counter advances only once a page has been loaded, so a retry
                    // asks for the same page. After the first load sets page to 1, this asks
                    // for page 2.
                    JSONObject json = WebApi.getEventAttendees(userActivity.eventId,
                                userActivity.page + 1, BON.getIntegerRes(
                                R.integer.def_friends_perPg), userActivity.totalCount);
                    if (json != null) {
                        pageList = new JSONUsereeListItem(json);
                        if (pageList == null || pageList.getItems() == null) {
                            userCount = 0;
                        } else {
                            userCount = pageList.getItems().size();
                        }
                        // Taken before ads are inserted into the page's items.
                        newCount = userCount;
                        // If the list is empty, flag that there are not any more to return
                        if (userCount < 1) {
                            mList.setTag(R.string.tag_hasMoreUsers, false);
                        }
                        // If fewer users than page size were returned, flag that there are
                        // not any more to return
                        else if (userCount < BON.getIntegerRes(R.integer.def_friends_perPg)) {
                            mList.setTag(R.string.tag_hasMoreUsers, false);
                        } else {
                            // With a page size of 20, replies of 0 or 12 items clear hasMoreUsers,
                            // while 20 sets it.
                            mList.setTag(R.string.tag_hasMoreUsers, true);
                        }
                        // The adapter must be a FeedAdapter, otherwise the cast throws and becomes
                        // an exception result.
                        userActivity.adCount = ((FeedAdapter)userActivity.adapter)
                                    .insertUserAdsCounted(pageList.getItems());
                        // Any parsed reply counts as loaded, even with zero items. Only a null
                        // reply triggers a retry.
                        userActivity.page++;
                        userCount = 1;
                    } else {
                        userCount = 0;
                    }
                }
            } else {
                this.cancel(true);
            }
            return new Result<>(userCount != 0);
        } catch (Exception ex) {
            return new Result<>(ex);
        }
    }

    /**
     * Handle the result of the user load request
     *
     * @param result Result containing whether the page was loaded or any exception that was
     *               thrown
     */
    protected void handleResult(Result<Boolean> result) {
        if (!isCancelled()) {
            // Exception results are treated as failed attempts and go through the retry path.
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
                        for (int i = 0; i < pageList.getItems().size(); ++i) {
                            // Appends the whole page list, ad rows included.
                            userActivity.adapter.add(pageList.getItems().get(i));
                        }
                        userActivity.adapter.notifyDataSetChanged();
                        // Un-set the loading flag
                        myListView.setTag(R.string.tag_loading, false);
                        retryCount = 0;
                    } else {
                        // A failed attempt leaves the LOADING row and loading tag in place until a
                        // later success removes them.
                        if (retryCount > BON.getIntegerRes(R.integer.def_num_retries)) {
                            final LoadMoreFriendsTask retryTask =
                                    new LoadMoreFriendsTask(userActivity, this);
                            OnClickListener retry = new RetryLoadMoreFriendsListener(this,
                                        retryTask);
                            OnClickListener finish = new FinishLoadMoreFriendsListener(this,
                                        mActivity);

                            ReportDialogs.showConfirmDialog(mActivity, BON.getResString(
                                        R.string.dialog_title_timeout),
                                        BON.getResString(R.string.dialog_timeout),
                                        BON.getResString(R.string.dialog_cancel),
                                        BON.getResString(R.string.dialog_try_again),
                                        finish, retry);
                        } else {
                            retryCount++;
                            // The copy inherits the incremented count. Re-authentication starts
                            // once the count reaches 2.
                            new LoadMoreFriendsTask(userActivity, this).execute(new Void[0]);
                        }
                    }
                }
            }
        }
    }
}
