/*
 * onPreExecute marks the ListView as loading and ensures a LOADING row ends the UserActivity's
 * adapter; doInBackground requests page + 1 and updates the shared userCount, adCount and page
 * fields; onPostExecute replaces the trailing LOADING rows with the fetched items. The
 * UserActivity's adapter and counters are the state shared with the screen, and retries are new
 * task copies that carry the retry count forward.
 */
package app.android.user;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.widget.ListView;

import java.lang.ref.WeakReference;

import chat.android.BON;
import chat.android.FeedAdapter;
import chat.android.R;
import app.android.json.ItemType;
import app.android.json.JSONFriendsListItem;
import app.android.json.JSONListItem;
import app.android.json.JSONUserItem;
import app.bon.android.util.AuthHelper;
import app.bon.android.util.ReportDialogs;
import app.bon.android.util.WebApi;
import app.util.tls.Result;

import org.json.JSONObject;

/**
 * AsyncTask that loads the next page of a user's friends into the list,
 * retrying on failure and offering a retry dialog once the retries run out.
 */
class FriendsLoadTask
    extends AsyncTask<Void, Void, Result<Boolean>> {
        private WeakReference<Activity> activityRef;
        private WeakReference<ListView> listViewRef;
        /**
         * Page parsed by doInBackground and read by onPostExecute; the retry constructor does not
         * copy it.
         */
        private JSONFriendsListItem friendsList;
        /**
         * Failed attempts so far in this chain; reset to 0 after a successful page.
         */
        private int retryCount = 0;
        private int itemCount;
        
        final UserActivity activity;

        public FriendsLoadTask(UserActivity activity, Activity activity2,
            ListView listView) {
            this.activity = activity;
            this.activityRef = new WeakReference<Activity>(activity2);
            this.listViewRef = new WeakReference<ListView>(listView);

        }

        /**
         * Retry constructor: copies only the weak references and retry count, since the page to
         * fetch comes from the shared UserActivity.page.
         */
        public FriendsLoadTask(UserActivity activity2, FriendsLoadTask task) {
            this.activity = activity2;
            this.activityRef = task.activityRef;
            this.listViewRef = task.listViewRef;
            this.retryCount = task.retryCount;
        }

        
        @Override
        protected void onPreExecute() {
            if (listViewRef != null) {
                ListView listView = listViewRef.get();
                if (listView != null) {
                    listView.setTag(R.string.tag_loading, true);
                    // Assumes the adapter already holds at least one row; the LOADING row is added
                    // only when the last row is not one already, so retries do not stack them.
                    JSONListItem lastItem = activity.adapter.getItem(activity.adapter.getCount()-1);
                    if (!lastItem.isLoading()) {
                        activity.adapter.add(new JSONUserItem(ItemType.LOADING));
                    }
                } else {
                    cancel(true);
                }
            } else {
                cancel(true);
            }
        }

        @Override
        protected Result<Boolean> doInBackground(Void... params) {
            try {
                boolean result = false;
                if (listViewRef != null && activityRef != null) {
                    final Activity activity = activityRef.get();
                    final ListView view = listViewRef.get();
                    if (view != null && activity != null) {
                        
                        // Re-authentication starts from the third attempt, when retryCount is 2 or
                        // more.
                        if (retryCount > 1) {
                            // re-authenticate
                            AuthHelper.authenticate(activity, BON.getSessionUserId(),
                                BON.getAuthToken(), false);
                        }
                        
                        // Each call asks for the page after the last one loaded; the page number
                        // advances only once that page has been read.
                        JSONObject obj = WebApi.getUserFriends(this.activity.userId,
                            this.activity.page + 1, BON.getIntegerRes(R.integer.def_friends_perPg),
                            this.activity.totalCount);
                        if (obj != null) {
                            friendsList = new JSONFriendsListItem(obj);
                            itemCount = friendsList == null ? 0 : (friendsList.getItems() == null ? 0 : friendsList.getItems().size());
                            // With a page size of 20, 20 rows keep tag_hasMoreUsers true and 7
                            // rows clear it; the itemCount < 1 test also covers an empty reply.
                            if (itemCount < BON.getIntegerRes(R.integer.def_friends_perPg) || itemCount < 1) {
                                view.setTag(R.string.tag_hasMoreUsers, false);
                            } else {
                                view.setTag(R.string.tag_hasMoreUsers, true);
                            }
                            // userCount keeps the largest of its current value, the reply's total
                            // and the user's friend count, so it never decreases from page to
                            // page.
                            this.activity.userCount = Math.max(this.activity.userCount, Math.max(friendsList.getTotalCount(), friendsList.getUser().getFriendCount()));
                            // The adapter must be a FeedAdapter; a failing cast is caught below
                            // and counts as a failed attempt, leaving page unchanged.
                            this.activity.adCount = ((FeedAdapter)this.activity.adapter).insertUserAdsCounted(friendsList.getItems());
                            // page advances last, so any exception before it makes the retry ask
                            // for the same page again.
                            ++this.activity.page;
                            
                            result = true;
                        }
                        
                    } else {
                        cancel(true);
                    }
                } else {
                    cancel(true);
                }
                // After cancel(true) AsyncTask calls onCancelled instead of onPostExecute, so this
                // result is then dropped.
                return new Result<Boolean>(result);
            } catch (Exception e) {
                return new Result<Boolean>(e);
            }
        }

        @Override
        protected void onPostExecute(Result<Boolean> result) {

            Activity activity = null;
            ListView listView = null;
            // A cancelled task does nothing here: no rows change and no retry is scheduled. A
            // background exception is handled as a failed load.
            if (!isCancelled() && listViewRef != null && activityRef != null) {
                activity = activityRef.get();
                listView = listViewRef.get();
            }
            if (activity != null && listView != null) {
                if (!result.hasException() && result.getValue()) {
                    // Every trailing LOADING row is removed before the new items are appended, so
                    // the placeholder never ends up between pages.
                    while (this.activity.adapter.getCount() > 0 && this.activity.adapter.getItem(this.activity.adapter.getCount()-1).isLoading()) {
                        this.activity.adapter.remove(this.activity.adapter.getItem(this.activity.adapter.getCount()-1));
                    }
                    for (int i = 0; i < friendsList.getItems().size(); i++) {
                        this.activity.adapter.add(friendsList.getItems().get(i));
                    }
                    this.activity.adapter.notifyDataSetChanged();
                    listView.setTag(R.string.tag_loading, false);
                    // A success resets the count so a later page starts with a fresh retry budget.
                    retryCount = 0;
                } else {
                    // With def_num_retries at N, failures at retryCount 0 to N start a new task
                    // automatically; the failure at N + 1 shows the dialog, whose retry task keeps
                    // N + 1.
                    if (retryCount > BON.getIntegerRes(R.integer.def_num_retries)) {
                        // the download failed, show a retry dialog
                        FriendsLoadTask task = new FriendsLoadTask(this.activity, this);
                        DialogInterface.OnClickListener retryListener = new FriendsRetryListener(this, task);
                        DialogInterface.OnClickListener cancelListener = new FriendsCancelListener(this, activity);
                        ReportDialogs.showRetryDialog(activity,
                            BON.getResString(R.string.dialog_title_timeout),
                            BON.getResString(R.string.dialog_timeout),
                            BON.getResString(R.string.dialog_cancel),
                            BON.getResString(R.string.dialog_try_again),
                            cancelListener, retryListener);
                    } else {
                        // The LOADING row and tag_loading stay set on failure, so the next task's
                        // onPreExecute finds the row already present.
                        ++retryCount;
                        FriendsLoadTask task = new FriendsLoadTask(this.activity, this);
                        task.execute();
                    }
                }
            }
        }

    }
