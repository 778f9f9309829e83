/*
 * Loads an event's invitee list for the shared UserActivity and shows it in a ListView, with the
 * same chain of retry tasks as the other loaders. When the activity's userCount is zero, it makes
 * no request and builds an adapter holding only an EMPTY row. Otherwise it fetches the invitees
 * for eventId and stores empty, page and totalCount on the activity. On success, onPostExecute
 * sets a top-bar count label, attaches the adapter and hides the overlay. Unlike the hidden-users
 * and likes loaders, it turns any exception into a plain false result.
 */
package app.android.user;

import android.app.Activity;
import android.content.DialogInterface;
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
import mpp.bon.android.user.adapter.FriendRowAdapter;
import app.bon.android.util.AuthHelper;
import app.bon.android.util.ReportDialogs;
import app.bon.android.util.SpinnerOverlay;
import app.bon.android.util.WebApi;
import app.util.tls.Result;

import org.json.JSONObject;

/**
 * Loads an event's invitees with silent automatic retries, then a retry dialog. Views are held
 * weakly so a closed screen can be collected mid-load.
 */
class LoadInviteesTask extends AsyncTask<Void, Void, Result<Boolean>> {

    /**
     * Held strongly; the task reads userCount from it and writes adapter, empty, page and
     * totalCount to it.
     */
    final UserActivity activity;

    private int retryCount = 0;
    /**
     * Rebuilt on every doInBackground run; the counts onPostExecute shows come from the activity,
     * not from this field.
     */
    private JSONUsereeListItem invitees;
    private WeakReference<Activity> activityRef;
    private WeakReference<ListView> listRef;
    private WeakReference<SpinnerOverlay> overlayRef;
    /**
     * The event whose invitees are fetched; retry copies carry it unchanged.
     */
    private long eventId;


    public LoadInviteesTask(UserActivity activity, Activity inviteeUsers, ListView list, SpinnerOverlay overlay, long eventId) {
        this.activity = activity;
        this.activityRef = new WeakReference<Activity>(inviteeUsers);
        this.listRef = new WeakReference<ListView>(list);
        this.overlayRef = new WeakReference<SpinnerOverlay>(overlay);
        this.eventId = eventId;
    }

    /**
     * The retry count and eventId are copied unchanged; the caller increments the count before an
     * automatic retry.
     */
    public LoadInviteesTask(UserActivity activity, LoadInviteesTask task) {
        // for retries, pass in previously initialized weak-refs
        this.activity = activity;
        this.activityRef = task.activityRef;
        this.listRef = task.listRef;
        this.overlayRef = task.overlayRef;
        this.eventId = task.eventId;
        this.retryCount = task.retryCount;
    }

    /**
     * Tags the list as loading before the background step, and only a successful onPostExecute
     * resets that tag. A collected list cancels the task.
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
                Activity inviteesActivity = activityRef.get();
                ListView list = listRef.get();

                if (inviteesActivity != null && list != null) {
                    // A userCount of zero counts as known-empty: no request is made and the result
                    // is success. empty, page and totalCount are left as they were, so the top bar
                    // later shows whatever totalCount already holds.
                    if (activity.userCount == 0) {
                        invitees = new JSONUsereeListItem();
                        invitees.getItems().add(new JSONUserItem(ItemType.EMPTY));
                        // The cast through raw ArrayAdapter changes the generic type to
                        // ArrayAdapter<JSONListItem>. The elements themselves are not checked at
                        // run time.
                        activity.adapter = (ArrayAdapter<JSONListItem>) (ArrayAdapter) new FriendRowAdapter(inviteesActivity,
                                R.layout.user_item_friend_empty, invitees.getItems());
                        completed = true;
                    } else {
                        // As in the other loaders, authenticate runs only when retryCount is 2 or
                        // more.
                        if (retryCount > 1) {
                            AuthHelper.authenticate(inviteesActivity, BON.getSessionUserId(), BON.getAuthToken(), false);
                        }

                        JSONObject json = WebApi.getEventInvitees(eventId);
                        if (null != json) {
                            invitees = new JSONUsereeListItem(json);

                            int numItems = 0;
                            if (invitees != null && invitees.getItems() != null) {
                                numItems = invitees.getItems().size();
                            }
                            // With zero invitees, one EMPTY row is added, so the adapter gets a
                            // row of that type instead of an empty list.
                            if (numItems < 1) {
                                activity.empty = true;
                                invitees.getItems().add(new JSONUserItem(ItemType.EMPTY));
                            } else {
                                activity.empty = false;
                                activity.page = 1;
                                activity.totalCount = invitees.getTotalCount();

                                // determine if there are more invitees items to load
                                if (numItems < BON.getIntegerRes(R.integer.def_friends_perPg)) {
                                    // A first page shorter than the page size clears
                                    // tag_hasMoreUsers. With a size of 20, for example, 12
                                    // invitees clears it, while exactly 20 leaves it unset.
                                    list.setTag(R.string.tag_hasMoreUsers, false);
                                }
                            }
                            // This loader calls insertUserAds on the item list, where the
                            // hidden-users loader calls insertEmptyAd.
                            FeedAdapter.insertUserAds(invitees.getItems());
                            activity.adapter = (ArrayAdapter<JSONListItem>) (ArrayAdapter) new FriendRowAdapter(inviteesActivity,
                                    R.layout.user_item_friend_empty, invitees.getItems());
                            completed = true;
                        }
                    }
                } else {
                    // A lost reference cancels the task, so onPostExecute skips all UI work and no
                    // retry is scheduled.
                    this.cancel(true);
                }
            } else {
                this.cancel(true);
            }

            result = new Result<Boolean>(completed);
        } catch (Exception e) {
            // The exception is dropped and reported as false, so it follows the same retry path as
            // a null response.
            result = new Result<Boolean>(false);
        }

        return result;
    }

    @Override
    protected void onPostExecute(Result<Boolean> outcome) {
        // A cancelled task, an exception result or a lost reference drops the outcome, with no
        // retry and no dialog.
        if (!isCancelled() && !outcome.hasException() && activityRef != null && listRef != null && overlayRef != null) {
            Activity inviteesActivity = activityRef.get();
            ListView list = listRef.get();
            SpinnerOverlay overlay = overlayRef.get();

            // if references not null, then populate data
            if (inviteesActivity != null && list != null && overlay != null) {

                if (outcome.getValue()) {
                    LinearLayout topBar = (LinearLayout) inviteesActivity.findViewById(R.id.ll_user_top_bar);

                    // The label is looked up on the shared activity, while the bar is taken from
                    // the weakly held screen.
                    TextView topBarText = (TextView) activity.findViewById(R.id.tv_user_top_bar);
                    // The label is pluralised from totalCount: 1 gives "1 Invitee", while 0 or 7
                    // give "0 Invitees" and "7 Invitees".
                    topBarText.setText(new StringBuilder().append(activity.totalCount).append(" Invitee")
                            .append(activity.totalCount == 1 ? "" : "s").toString());

                    topBar.setVisibility(View.VISIBLE);
                    topBarText.setVisibility(View.VISIBLE);

                    // update UI with results content
                    list.setAdapter(activity.adapter);

                    // dismiss loading overlay
                    overlay.hide();

                    // reset loading tag
                    list.setTag(R.string.tag_loading, false);

                } else if (!outcome.getValue()) {
                    // With a limit of 3, tasks run with counts 0 to 4, which is five attempts,
                    // before the retry dialog appears.
                    if (retryCount > BON.getIntegerRes(R.integer.def_num_retries)) {
                        // unable to load invitees list; give option to retry or cancel
                        LoadInviteesTask newTask = new LoadInviteesTask(activity, this);
                        // The retry copy keeps the current count, which is already above the
                        // limit, so if it fails the dialog returns at once.
                        DialogInterface.OnClickListener retryListener = new InviteesRetryListener(this, newTask);
                        DialogInterface.OnClickListener finishActivity = new InviteesExitListener(this, inviteesActivity);

                        ReportDialogs.showRetryDialog(inviteesActivity,
                                BON.getResString(R.string.dialog_title_timeout),
                                BON.getResString(R.string.dialog_timeout),
                                BON.getResString(R.string.dialog_cancel),
                                BON.getResString(R.string.dialog_try_again),
                                finishActivity, retryListener);

                    } else {
                        // retry connection attempt
                        retryCount++;
                        // retryCount was incremented just before the copy, so the new task starts
                        // one higher.
                        new LoadInviteesTask(activity, this).execute();
                    }
                }
            }
        }
    }
}
