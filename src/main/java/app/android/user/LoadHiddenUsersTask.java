/*
 * Loads the hidden-users list in the background and shows it in a ListView, retrying automatically
 * before offering a dialog. onPreExecute tags the list as loading, or cancels when the list is
 * already gone. doInBackground fetches the feed, builds a UserListAdapter and stores it, along
 * with empty, page and totalCount, on the shared UserActivity. onPostExecute then shows the top
 * bar, attaches that adapter and hides the overlay. On failure it starts a new task carrying an
 * incremented retry count; once the count passes the configured limit it shows a retry dialog
 * instead.
 */
package app.android.user;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.lang.ref.WeakReference;

import chat.android.BON;
import chat.android.FeedAdapter;
import chat.android.R;
import app.android.json.ItemType;
import app.android.json.JSONListPage;
import app.android.json.JSONUserItem;
import mpp.bon.android.user.adapter.UserListAdapter;
import app.bon.android.util.AuthHelper;
import app.bon.android.util.ReportDialogs;
import app.bon.android.util.SpinnerOverlay;
import app.bon.android.util.WebApi;
import app.util.tls.Result;

import org.json.JSONObject;

class LoadHiddenUsersTask extends AsyncTask<Void, Void, Result<Boolean>> {

    /**
     * Held strongly, because the task writes adapter, empty, page and totalCount on this activity;
     * only the views below are held weakly.
     */
    final UserActivity activity;
    /**
     * Counts automatic retries. The copy constructor carries it into each follow-up task, so the
     * limit applies to the whole chain of tasks.
     */
    private int retryCount = 0;
    private WeakReference<Activity> activityRef;
    private WeakReference<ListView> listRef;
    private WeakReference<SpinnerOverlay> overlayRef;

    /**
     * The screen, list and overlay are wrapped in weak references so they can be collected while
     * the request runs.
     */
    public LoadHiddenUsersTask(UserActivity activity, Activity hiddenUsers, ListView list, SpinnerOverlay overlay) {
        this.activity = activity;
        this.activityRef = new WeakReference<Activity>(hiddenUsers);
        this.listRef = new WeakReference<ListView>(list);
        this.overlayRef = new WeakReference<SpinnerOverlay>(overlay);
    }

    /**
     * Retry constructor: it shares the same weak references and copies retryCount unchanged. For
     * automatic retries the caller increments the count first.
     */
    public LoadHiddenUsersTask(UserActivity activity, LoadHiddenUsersTask task) {
        // for retries, pass in previously initialized weak-refs
        this.activity = activity;
        this.activityRef = task.activityRef;
        this.listRef = task.listRef;
        this.overlayRef = task.overlayRef;
        this.retryCount = task.retryCount;
    }

    /**
     * Runs on the UI thread before the load. It tags the list as loading, and only a successful
     * onPostExecute sets that tag back to false. A collected list cancels the task.
     */
    @Override
    protected void onPreExecute() {
        if (listRef != null) {
            ListView list = listRef.get();
            if (list != null) {
                list.setTag(R.string.tag_loading, true);
            } else {
                this.cancel(true);
            }
        } else {
            this.cancel(true);
        }
    }

    @Override
    protected Result<Boolean> doInBackground(Void... params) {
        Result<Boolean> result;
        try {
            boolean completed = false;

            if (activityRef != null && listRef != null) {
                Activity hiddenUsers = activityRef.get();
                ListView list = listRef.get();

                if (hiddenUsers != null && list != null) {
                    // Re-authentication happens only from the third attempt on: retryCount 0 and 1
                    // skip it, while 2 and above call authenticate before the request.
                    if (retryCount > 1) {
                        AuthHelper.authenticate(hiddenUsers, BON.getSessionUserId(), BON.getAuthToken(), false);
                    }

                    JSONObject json = WebApi.getHiddenFriendsFeed();
                    // A null response leaves completed false, which onPostExecute treats as a
                    // failure.
                    if (null != json) {
                        JSONListPage results = new JSONListPage(json);

                        int numItems = 0;
                        if (results != null && results.getItems() != null) {
                            numItems = results.getItems().size();
                        }

                        // With zero items, one EMPTY row is added, so the adapter gets a row of
                        // that type instead of an empty list.
                        if (numItems < 1) {
                            activity.empty = true;
                            results.getItems().add(new JSONUserItem(ItemType.EMPTY));
                        } else {
                            activity.empty = false;
                            activity.page = 1;
                            activity.totalCount = results.getTotalCount();

                            // determine if there are more hidden-user items to load
                            if (numItems < BON.getIntegerRes(R.integer.def_friends_perPg)) {
                                // A first page shorter than the page size means there is nothing
                                // more to fetch. With a page size of 20, for example, 12 items
                                // sets tag_hasMoreUsers to false, while a full page leaves the tag
                                // untouched.
                                list.setTag(R.string.tag_hasMoreUsers, false);
                            }
                        }
                        FeedAdapter.insertEmptyAd(results.getItems());
                        activity.adapter = new UserListAdapter(hiddenUsers, R.layout.user_item_friend_empty,
                                results.getItems());
                        completed = true;
                    }
                }
            }

            // A lost reference here only leaves completed false; it does not cancel the task.
            // onPostExecute then drops the result if that reference is still gone.
            result = new Result<Boolean>(completed);
        } catch (Exception e) {
            // Any exception, such as a failed fetch or parse, is kept in the Result. onPostExecute
            // handles it the same way as a false value.
            result = new Result<Boolean>(e);
        }

        return result;
    }

    @Override
    protected void onPostExecute(Result<Boolean> outcome) {
        // If the task was cancelled or lost any reference, the result is dropped: there is
        // no retry and no dialog.
        if (!isCancelled() && activityRef != null && listRef != null && overlayRef != null) {
            // The views are read again on the UI thread, because they may have been collected
            // since doInBackground ran.
            Activity hiddenUsers = activityRef.get();
            ListView list = listRef.get();
            SpinnerOverlay overlay = overlayRef.get();

            // if references not null, then populate data
            if (hiddenUsers != null && list != null && overlay != null) {

                // Success requires no exception and a true value. getValue is read only after
                // hasException has been checked.
                if (!outcome.hasException() && outcome.getValue()) {
                    LinearLayout topBar = (LinearLayout) hiddenUsers.findViewById(R.id.ll_user_top_bar);
                    topBar.setVisibility(View.VISIBLE);

                    TextView topBarText = (TextView) hiddenUsers.findViewById(R.id.tv_user_top_bar);
                    topBarText.setText("Hidden Users");
                    topBarText.setVisibility(View.VISIBLE);

                    // update UI with results content
                    list.setAdapter(activity.adapter);

                    // dismiss loading overlay
                    overlay.hide();

                    // reset loading tag
                    list.setTag(R.string.tag_loading, false);

                } else if (outcome.hasException() || !outcome.getValue()) {
                    // The comparison is strictly greater than. With a limit of 3, tasks run with
                    // counts 0, 1, 2, 3 and 4, which is five attempts, and the dialog appears
                    // after the fifth one fails.
                    if (retryCount > BON.getIntegerRes(R.integer.def_num_retries)) {
                        // unable to load hidden-users list; give option to retry or cancel
                        LoadHiddenUsersTask newTask = new LoadHiddenUsersTask(activity, this);
                        // The dialog's retry copy keeps the current count, which is already above
                        // the limit. If that retry fails too, the dialog comes back at once.
                        DialogInterface.OnClickListener retryListener = new HiddenUsersRetryListener(this, newTask);
                        DialogInterface.OnClickListener finishActivity = new HiddenUsersExitListener(this, hiddenUsers);

                        ReportDialogs.showRetryDialog(hiddenUsers,
                                BON.getResString(R.string.dialog_title_timeout),
                                BON.getResString(R.string.dialog_timeout),
                                BON.getResString(R.string.dialog_cancel),
                                BON.getResString(R.string.dialog_try_again),
                                finishActivity, retryListener);

                    } else {
                        // retry connection attempt
                        retryCount++;
                        // retryCount was incremented on this task before the copy, so the new task
                        // starts with the higher count.
                        new LoadHiddenUsersTask(activity, this).execute();
                    }
                }
            }
        }
    }
}
