package app.android.user;

import android.app.Activity;
import android.content.DialogInterface.OnClickListener;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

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
import app.bon.android.util.SpinnerOverlay;
import app.bon.android.util.WebApi;
import app.util.tls.Result;
import mpp.bon.android.user.adapter.FriendRowAdapter;

import org.json.JSONObject;

/**
 * Asynchronous task to load a Event's friends list
 */
class LoadFriendsTask extends AsyncTask {
    final UserActivity userActivity;
    private int retryCount = 0;
    private WeakReference<Activity> activityRef;
    private WeakReference<ListView> listViewRef;
    private WeakReference<SpinnerOverlay> overlayRef;
    private long eventId;
    private JSONUsereeListItem friendsList;

    /**
     * Instantiate a new task to fetch a a Event's friends list
     *
     * @param activity  The parent UserActivity
     * @param thisAct   The Activity associated with this task
     * @param listView  The users' ListView
     * @param overlay  The SpinnerOverlay to hide when the loading is complete
     */
    public LoadFriendsTask(UserActivity activity, Activity thisAct, ListView listView,
                           SpinnerOverlay overlay, long eventId) {
        userActivity = activity;
        activityRef = new WeakReference<>(thisAct);
        listViewRef = new WeakReference<>(listView);
        overlayRef = new WeakReference<>(overlay);
        this.eventId = eventId;
    }

    /**
     * Same as above, but using an existing LoadFriendsTask for convenience
     */
    public LoadFriendsTask(UserActivity activity, LoadFriendsTask from) {
        userActivity = activity;
        activityRef = from.activityRef;
        listViewRef = from.listViewRef;
        overlayRef = from.overlayRef;
        eventId = from.eventId;
        retryCount = from.retryCount;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return loadFriends(new Void[params.length]);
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
                // Cleared only after a successful load, so it stays true through automatic retries
                // and while the timeout dialog is open.
                mListView.setTag(R.string.tag_loading, true);
            } else {
                this.cancel(true);
            }
        } else {
            this.cancel(true);
        }
    }

    /**
     * Using the BONAPI, load a Event's friend list
     *
     * @return Result containing whether the list was loaded or any exception that was thrown
     */
    protected Result<Boolean> loadFriends(Void... params) {
        int userCount = 0;
        try {
            if (activityRef != null && listViewRef != null) {
                Activity mAct = activityRef.get();
                ListView mList = listViewRef.get();
                if (mAct == null || mList == null) {
                    this.cancel(true);
                } else {
                    // If list view has 0 previous items loaded, then no results were returned
                    if (userActivity.userCount == 0) {
                        // No request is made in this branch. The single EMPTY row still counts as
                        // a successful load, so handleResult shows it.
                        friendsList = new JSONUsereeListItem();
                        JSONUserItem emptyRow = new JSONUserItem(ItemType.EMPTY);
                        friendsList.getItems().add(emptyRow);
                        // Marks the load as successful. This local count is unrelated to
                        // userActivity.userCount.
                        userCount = 1;
                        userActivity.adapter = (ArrayAdapter)
                                    new FriendRowAdapter(mAct, R.layout.user_item_friend_empty,
                                                friendsList.getItems());
                    }
                    // Do the server request and examine the objects returned
                    else {
                        // Retry authenticating if previous attempts have failed and there is
                        // potential that user is logged out
                        if (retryCount > 1) {
                            AuthHelper.authenticate(mAct, BON.getSessionUserId(),
                                        BON.getAuthToken(), false);
                        }
                        // Exceptions from authenticate or the request become an exception result,
                        // which handleResult treats as a failed load.
                        JSONObject json = WebApi.getEventFriendees(eventId);
                        // Parse JSON data (if any assigned)
                        if (json != null) {
                            friendsList = new JSONUsereeListItem(json);
                            if (friendsList == null || friendsList.getItems() == null) {
                                userCount = 0;
                            } else {
                                userCount = friendsList.getItems().size();
                            }
                            // If the list is completely empty, add one entry here to notify the
                            // user that the search was processed, but there were no results
                            // to show
                            if (userCount < 1) {
                                userActivity.empty = true;
                                JSONUserItem emptyRow = new JSONUserItem(ItemType.EMPTY);
                                friendsList.getItems().add(emptyRow);
                            } else {
                                // page and totalCount are set only for a non-empty reply. An empty
                                // one leaves the previous values in place.
                                userActivity.empty = false;
                                userActivity.page = 1;
                                userActivity.totalCount = friendsList.getTotalCount();
                                // If fewer users than page size were returned, flag that there
                                // are not any more to return
                                if (userCount < BON.getIntegerRes(R.integer.def_friends_perPg)) {
                                    // With a page size of 20, a reply of 12 clears hasMoreUsers. A
                                    // reply of 20 leaves the tag as it was.
                                    mList.setTag(R.string.tag_hasMoreUsers, false);
                                }
                            }
                            // Ads go into the item list before the adapter wraps it.
                            FeedAdapter.insertUserAds(friendsList.getItems());
                            userActivity.adapter = (ArrayAdapter)
                                        new FriendRowAdapter(mAct, R.layout.user_item_friend_empty,
                                                    friendsList.getItems());
                            // Any parsed reply counts as loaded, even an empty one, which then
                            // shows the EMPTY row. Only a null reply leads to a retry.
                            userCount = 1;
                        } else {
                            userCount = 0;
                        }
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
     * Handle the result of the friend load request
     *
     * @param result Result containing whether the list was loaded or any exception that was
     *               thrown
     */
    protected void handleResult(Result<Boolean> result) {
        // Missing views end here silently, with no retry or dialog, and the spinner stays
        // visible. Exception results are handled as a failed load.
        if (!isCancelled() && activityRef != null
                    && listViewRef != null && overlayRef != null) {
            Activity mActivity = activityRef.get();
            ListView myListView = listViewRef.get();
            SpinnerOverlay overlay = overlayRef.get();
            if (mActivity != null && myListView != null && overlay != null) {
                if (!result.hasException() && result.getValue()) {
                    LinearLayout ll_user_top_bar =
                            (LinearLayout)mActivity.findViewById(R.id.ll_user_top_bar);
                    TextView tv_top = (TextView)userActivity.findViewById(R.id.tv_user_top_bar);
                    // Produces "1 Friend Attending" for a totalCount of 1 and "3 Friends
                    // Attending" for 3.
                    tv_top.setText(userActivity.totalCount + " Friend" +
                                (userActivity.totalCount == 1 ? "" : "s") + " Attending");
                    ll_user_top_bar.setVisibility(View.VISIBLE);
                    tv_top.setVisibility(View.VISIBLE);
                    myListView.setAdapter(userActivity.adapter);
                    overlay.hide();
                    // Un-set the loading flag
                    myListView.setTag(R.string.tag_loading, false);
                } else if (result.hasException() || !result.getValue()) {
                    // With def_num_retries at 3, the list is requested with counts 0 to 4 before
                    // the dialog appears.
                    if (retryCount > BON.getIntegerRes(R.integer.def_num_retries)) {
                        final LoadFriendsTask retryTask = new LoadFriendsTask(userActivity, this);
                        OnClickListener retry = new RetryLoadFriendsListener(this, retryTask);
                        OnClickListener finish = new FinishLoadFriendsListener(this, mActivity);

                        // Labels and listeners pair up by position: Cancel with finish, Try Again
                        // with retry. Keep them in step.
                        ReportDialogs.showConfirmDialog(mActivity, BON.getResString(
                                    R.string.dialog_title_timeout),
                                    BON.getResString(R.string.dialog_timeout),
                                    BON.getResString(R.string.dialog_cancel),
                                    BON.getResString(R.string.dialog_try_again), finish,
                                    retry);
                    } else {
                        retryCount++;
                        // The copy takes the incremented count, so re-authentication starts from
                        // the third attempt.
                        new LoadFriendsTask(userActivity, this).execute(new Void[0]);
                    }
                }
            }
        }
    }
}
