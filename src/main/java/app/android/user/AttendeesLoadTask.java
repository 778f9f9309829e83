/*
 * Loads one event's attendees in the background and shows them in a ListView under a count header.
 * onPreExecute marks the list as loading; doInBackground either builds a single EMPTY row, when
 * the UserActivity's userCount is 0, or fetches the attendees from the web API; onPostExecute
 * attaches the resulting adapter or schedules another attempt. The UserActivity fields adapter,
 * empty, page and totalCount carry results to the screen. Failed attempts are repeated by new
 * tasks that copy this one's references and retry count, and past the configured limit a retry
 * dialog is shown.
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

class AttendeesLoadTask
    extends AsyncTask<Void, Void, Result<Boolean>> {
        
        /**
         * Views are held weakly so a pending task does not keep a closed screen alive; each step
         * checks get() for null and cancels.
         */
        private WeakReference<Activity> activityRef;
        private WeakReference<ListView> listViewRef;
        private WeakReference<SpinnerOverlay> refreshRef;
        /**
         * Set anew by each task's doInBackground; the retry constructor does not copy it.
         */
        private JSONUsereeListItem attendeesList;
        /**
         * Failed attempts so far in this chain; above 1 triggers re-authentication, above the
         * def_num_retries resource the retry dialog.
         */
        private int retryCount = 0;
        private long eventId;
        
        /**
         * Strong reference to the screen whose shared fields this task reads and writes.
         */
        final UserActivity activity;

        public AttendeesLoadTask(UserActivity activity, Activity activity2,
            ListView listView, SpinnerOverlay refresh, long eventId) {
            this.activity = activity;
            this.activityRef = new WeakReference<Activity>(activity2);
            this.listViewRef = new WeakReference<ListView>(listView);
            this.refreshRef = new WeakReference<SpinnerOverlay>(refresh);
            this.eventId = eventId;

        }

        /**
         * Retry constructor: reuses the previous task's weak references, event id and retry count,
         * so the chain keeps counting failures across tasks.
         */
        public AttendeesLoadTask(UserActivity activity2, AttendeesLoadTask task) {
            this.activity = activity2;
            this.activityRef = task.activityRef;
            this.listViewRef = task.listViewRef;
            this.refreshRef = task.refreshRef;
            this.eventId = task.eventId;
            this.retryCount = task.retryCount;
        }

        
        /**
         * Sets tag_loading to true until onPostExecute clears it on success; if the ListView is
         * already gone the task cancels itself.
         */
        @Override
        protected void onPreExecute() {
            if (listViewRef != null) {
                ListView listView = listViewRef.get();
                if (listView != null) {
                    listView.setTag(R.string.tag_loading, true);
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
                if (activityRef != null && listViewRef != null) {
                    final Activity activity = activityRef.get();
                    final ListView view = listViewRef.get();
                    if (activity != null && view != null) {
                        // With a userCount of 0 no request is made: the adapter gets one EMPTY
                        // placeholder row and the load counts as a success.
                        if (this.activity.userCount == 0) {
                            attendeesList = new JSONUsereeListItem();
                            attendeesList.getItems().add(new JSONUserItem(ItemType.EMPTY));
                            this.activity.adapter =
                                (ArrayAdapter<JSONListItem>) (ArrayAdapter<?>) new FriendRowAdapter(activity,
                                    R.layout.user_item_friend_empty, attendeesList.getItems());
                            result = true;
                        } else {
                            // retryCount reaches 2 only on the third attempt, so the first two
                            // tries reuse the current session.
                            if (retryCount > 1) {
                                // re-authenticate
                                AuthHelper.authenticate(activity, BON.getSessionUserId(),
                                    BON.getAuthToken(), false);
                        
                            }
                            int itemCount = 0;
                            // A null response leaves result false, which onPostExecute treats as a
                            // failed attempt.
                            JSONObject obj = WebApi.getEventAttendees(eventId);
                            if (obj != null) {
                                attendeesList = new JSONUsereeListItem(obj);
                                itemCount = attendeesList == null ? 0 : (attendeesList.getItems() == null ? 0 : attendeesList.getItems().size());
                                // An empty reply still succeeds: empty is set and an EMPTY
                                // placeholder row is added so the list shows something.
                                if (itemCount < 1) {
                                    this.activity.empty = true;
                                    attendeesList.getItems().add(new JSONUserItem(ItemType.EMPTY));
                                } else {
                                    this.activity.empty = false;
                                    // A non-empty load resets paging to page 1 and records the
                                    // server's total for the header.
                                    this.activity.page = 1;
                                    this.activity.totalCount = attendeesList.getTotalCount();
                                    // Fewer rows than one page means no further page exists, so
                                    // tag_hasMoreUsers is cleared; this method never sets it to
                                    // true.
                                    if (itemCount < BON.getIntegerRes(R.integer.def_friends_perPg)) {
                                        
                                        view.setTag(R.string.tag_hasMoreUsers, false);
                                    }
                                }
                                
                                FeedAdapter.insertUserAds(attendeesList.getItems());
                                
                                this.activity.adapter =
                                    (ArrayAdapter<JSONListItem>) (ArrayAdapter<?>) new FriendRowAdapter(activity,
                                        R.layout.user_item_friend_empty, attendeesList.getItems());
                                result = true;
                            }
                        }
                        
                        
                    } else {
                        cancel(true);
                    }
                } else {
                    cancel(true);
                }
                // Also reached after cancel(true); a cancelled AsyncTask gets onCancelled rather
                // than onPostExecute, so this value is then discarded.
                return new Result<Boolean>(result);
            } catch (Exception e) {
                // Any exception, including one from re-authentication or parsing, becomes a failed
                // Result instead of escaping the worker thread.
                return new Result<Boolean>(e);
            }
        }

        @Override
        protected void onPostExecute(Result<Boolean> result) {

            Activity activity = null;
            ListView listView = null;
            SpinnerOverlay refresh = null;
            // Any missing reference or cancellation leaves the screen unchanged and schedules no
            // retry. An exception is handled as a failed load.
            if (!isCancelled() && activityRef != null && listViewRef != null && refreshRef != null) {
                activity = activityRef.get();
                listView = listViewRef.get();
                refresh = refreshRef.get();
            }
            if (activity != null && listView != null && refresh != null) {
                // On success the header takes the plural form unless totalCount is 1, e.g. 1 gives
                // "1 Attendee" and 12 gives "12 Attendees".
                if (!result.hasException() && result.getValue()) {
                    LinearLayout topBar = (LinearLayout) activity.findViewById(R.id.ll_user_top_bar);
                    TextView topText = (TextView) this.activity.findViewById(R.id.tv_user_top_bar);
                    topText.setText(this.activity.totalCount + " Attendee" + ((this.activity.totalCount == 1) ? "" : "s"));
                    topBar.setVisibility(View.VISIBLE);
                    topText.setVisibility(View.VISIBLE);
                    // The adapter built in doInBackground is attached here on the UI thread, then
                    // the spinner hides and tag_loading is cleared.
                    listView.setAdapter(this.activity.adapter);
                    refresh.hide();
                    listView.setTag(R.string.tag_loading, false);
                } else {
                    // If def_num_retries were 3, attempts run with retryCount 0, 1, 2, 3 and 4,
                    // and only the fifth failure (4 > 3) shows the dialog, so limit + 2 attempts
                    // precede it.
                    if (retryCount > BON.getIntegerRes(R.integer.def_num_retries)) {
                        // the download failed, show a retry dialog
                        AttendeesLoadTask task = new AttendeesLoadTask(this.activity, this);
                        DialogInterface.OnClickListener retryListener = new AttendeesRetryListener(this, task);
                        DialogInterface.OnClickListener cancelListener = new AttendeesCancelListener(this, activity);
                        ReportDialogs.showRetryDialog(activity,
                            BON.getResString(R.string.dialog_title_timeout),
                            BON.getResString(R.string.dialog_timeout),
                            BON.getResString(R.string.dialog_cancel),
                            BON.getResString(R.string.dialog_try_again),
                            cancelListener, retryListener);
                    } else {
                        // The count is raised before the copy so the next task starts from the
                        // incremented value.
                        ++retryCount;
                        AttendeesLoadTask task = new AttendeesLoadTask(this.activity, this);
                        task.execute();
                    }
                }
            }
        }

    }
