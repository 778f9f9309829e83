/*
 * Appends the next page of an event's invitees to the UserActivity's shared adapter. onPreExecute
 * marks the ListView loading and adds a LOADING row, doInBackground fetches page + 1 for the
 * activity's eventId and updates adCount and page, and onPostExecute replaces the LOADING rows
 * with the fetched users. Failed attempts are repeated by copies of this task with an increasing
 * retry count; past the def_num_retries limit a retry dialog lets the user retry or leave.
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
import app.android.json.JSONListItem;
import app.android.json.JSONUserItem;
import app.android.json.JSONUsereeListItem;
import app.bon.android.util.AuthHelper;
import app.bon.android.util.ReportDialogs;
import app.bon.android.util.WebApi;
import app.util.tls.Result;

import org.json.JSONObject;

class UsersLoadTask
    extends AsyncTask<Void, Void, Result<Boolean>> {
        private WeakReference<Activity> activityRef;
        private WeakReference<ListView> listViewRef;
        /**
         * Parsed page, shared between doInBackground and onPostExecute of the same task; the retry
         * constructor does not copy it.
         */
        private JSONUsereeListItem usersList;
        private int retryCount = 0;
        private int itemCount;
        
        final UserActivity activity;

        public UsersLoadTask(UserActivity activity, Activity activity2,
            ListView listView) {
            this.activity = activity;
            this.activityRef = new WeakReference<Activity>(activity2);
            this.listViewRef = new WeakReference<ListView>(listView);

        }

        /**
         * Retry constructor: carries over the weak references and retry count only; the page
         * number lives in UserActivity.page.
         */
        public UsersLoadTask(UserActivity activity2, UsersLoadTask task) {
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
                    // The adapter must hold at least one row here; the LOADING row is skipped if
                    // the last row already is one, so retries add no duplicate.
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
                        
                        // Re-authentication happens on the third and later attempts, once
                        // retryCount is at least 2.
                        if (retryCount > 1) {
                            // re-authenticate
                            AuthHelper.authenticate(activity, BON.getSessionUserId(),
                                BON.getAuthToken(), false);
                        }
                        
                        // Loads event invitees but uses the friends page size. The page counter is
                        // advanced only after the page has loaded.
                        JSONObject obj = WebApi.getEventInvitees(this.activity.eventId,
                            this.activity.page + 1, BON.getIntegerRes(R.integer.def_friends_perPg),
                            this.activity.totalCount);
                        if (obj != null) {
                            usersList = new JSONUsereeListItem(obj);
                            itemCount = usersList == null ? 0 : (usersList.getItems() == null ? 0 : usersList.getItems().size());
                            // With a page size of 20, 20 rows set tag_hasMoreUsers true and 19 or
                            // fewer clear it.
                            if (itemCount < BON.getIntegerRes(R.integer.def_friends_perPg) || itemCount < 1) {
                                view.setTag(R.string.tag_hasMoreUsers, false);
                            } else {
                                view.setTag(R.string.tag_hasMoreUsers, true);
                            }
                            // Only adCount and page are updated here; the cast needs a
                            // FeedAdapter, and a failed cast becomes a failed attempt through the
                            // catch.
                            this.activity.adCount = ((FeedAdapter)this.activity.adapter).insertUserAdsCounted(usersList.getItems());
                            
                            // The page advances only after the reply parsed, so a retry asks for
                            // the same page.
                            this.activity.page++;
                            result = true;
                        }
                        
                    } else {
                        cancel(true);
                    }
                } else {
                    cancel(true);
                }
                // After cancel(true) AsyncTask calls onCancelled instead of onPostExecute,
                // discarding this result.
                return new Result<Boolean>(result);
            } catch (Exception e) {
                return new Result<Boolean>(e);
            }
        }

        @Override
        protected void onPostExecute(Result<Boolean> result) {

            Activity activity = null;
            ListView listView = null;
            // Cancelled tasks end here with no list change and no retry.
            if (!isCancelled() && listViewRef != null && activityRef != null) {
                activity = activityRef.get();
                listView = listViewRef.get();
            }
            if (activity != null && listView != null) {
                if (!result.hasException() && result.getValue()) {
                    // All trailing LOADING rows are removed first so the new users follow the
                    // existing rows directly.
                    while (this.activity.adapter.getCount() > 0 && this.activity.adapter.getItem(this.activity.adapter.getCount()-1).isLoading()) {
                        this.activity.adapter.remove(this.activity.adapter.getItem(this.activity.adapter.getCount()-1));
                    }
                    for (int i = 0; i < usersList.getItems().size(); i++) {
                        this.activity.adapter.add(usersList.getItems().get(i));
                    }
                    this.activity.adapter.notifyDataSetChanged();
                    listView.setTag(R.string.tag_loading, false);
                    // A success clears the failure count for the next page.
                    retryCount = 0;
                } else {
                    // With def_num_retries at N, tasks with retryCount 0 to N relaunch
                    // automatically on failure; the task at N + 1 shows the dialog and hands its
                    // count to the dialog's retry task.
                    if (retryCount > BON.getIntegerRes(R.integer.def_num_retries)) {
                        // the download failed, show a retry dialog
                        UsersLoadTask task = new UsersLoadTask(this.activity, this);
                        DialogInterface.OnClickListener retryListener = new UsersRetryListener(this, task);
                        DialogInterface.OnClickListener cancelListener = new UsersCancelListener(this, activity);
                        ReportDialogs.showRetryDialog(activity,
                            BON.getResString(R.string.dialog_title_timeout),
                            BON.getResString(R.string.dialog_timeout),
                            BON.getResString(R.string.dialog_cancel),
                            BON.getResString(R.string.dialog_try_again),
                            cancelListener, retryListener);
                    } else {
                        // The failed task leaves the LOADING row and tag_loading in place, so the
                        // relaunched task reuses that row.
                        ++retryCount;
                        UsersLoadTask task = new UsersLoadTask(this.activity, this);
                        task.execute();
                    }
                }
            }
        }

    }
