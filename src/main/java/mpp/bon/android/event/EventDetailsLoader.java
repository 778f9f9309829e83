/*
 * Loads one event's details in the background and then shows them, retrying when the load fails.
 * doInBackground runs loadDetails, which fetches the event and its friendee, attendee and invitee
 * lists and stores them on the activity. onPostExecute then passes the Result to showResult on the
 * UI thread. A false result starts a fresh loader that inherits the weak references, the event id
 * and an incremented retry count, until the count passes the retry resource and a timeout dialog
 * offers another try or closes the activity. Exceptions are reported, not retried.
 */
package mpp.bon.android.event;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.widget.ScrollView;

import java.lang.ref.WeakReference;

import chat.android.BON;
import chat.android.R;
import app.android.json.JSONEventItem;
import app.bon.android.util.AuthHelper;
import app.bon.android.util.BONErrorHandler;
import app.bon.android.util.ReportDialogs;
import app.bon.android.util.SpinnerOverlay;
import app.bon.android.util.WebApi;
import app.util.tls.Result;

import org.json.JSONObject;

class EventDetailsLoader extends AsyncTask<Void, Void, Result<Boolean>> {

    //class variables
    final EventDetailsActivity activity;
    /**
     * Failed attempts so far in this chain of loaders. It is copied into each replacement, so it
     * counts across tasks, not within one.
     */
    private int retryCount = 0;
    //weak references
    private WeakReference<Activity> activityRef;
    private WeakReference<ScrollView> scrollViewRef;
    private WeakReference<SpinnerOverlay> spinnerRef;
    private long eventId;

    EventDetailsLoader(EventDetailsActivity activity, Activity a, long eventId,
                              ScrollView svw, SpinnerOverlay spinner) {
        super();
        this.activity = activity;
        activityRef = new WeakReference<Activity>(a);
        scrollViewRef = new WeakReference<ScrollView>(svw);
        spinnerRef = new WeakReference<SpinnerOverlay>(spinner);
        this.eventId = eventId;
    }

    /**
     * Builds the next attempt in a retry chain with the same references, event id and current
     * retry count, so incrementing before this call carries the new count forward.
     */
    EventDetailsLoader(EventDetailsActivity activity, EventDetailsLoader task) {
        super();
        this.activity = activity;
        activityRef = task.activityRef;
        scrollViewRef = task.scrollViewRef;
        spinnerRef = task.spinnerRef;
        eventId = task.eventId;
        retryCount = task.retryCount;
    }

    /**
     * Returns true only when all four requests answer. Null responses give false, and any thrown
     * exception, including a parse failure while the activity's fields are being set, is wrapped
     * in the Result.
     */
    protected Result<Boolean> loadDetails(Void...unused) {
        try {
            if (activityRef == null) {
                // Cancelling stops AsyncTask from calling onPostExecute, so this null return never
                // reaches showResult, which reads the result without a null check.
                cancel(true);
                return null;
            }
            Activity a = activityRef.get();
            if (a == null) {
                cancel(true);
                return null;
            }
            // From the third attempt (count 2 and up), authentication is renewed before the
            // requests.
            if (this.retryCount > 1) {
                AuthHelper.authenticate(a, BON.getSessionUserId(), BON.getAuthToken(), false);
            }
            JSONObject json = WebApi.getEvent(eventId);
            JSONObject jsonFriendees = WebApi.getEventFriendees(eventId);
            JSONObject jsonAttendees = WebApi.getEventAttendees(eventId);
            JSONObject jsonInvitees = WebApi.getEventInvitees(eventId);
            // All four responses must be present. If any is null, nothing is stored on the
            // activity and the false result goes down the retry path.
            boolean success = json != null && jsonFriendees != null && jsonAttendees != null && jsonInvitees != null;
            if (success) {
                activity.eventItem = new JSONEventItem(json);
                activity.friendees = new EventUserCollection(jsonFriendees);
                activity.attendees = new EventUserCollection(jsonAttendees);
                activity.invitees = new EventUserCollection(jsonInvitees);
                // Done only after eventItem is set, because the event's user id comes from it; the
                // id is passed as a decimal string.
                String evtUserId = String.valueOf(activity.eventItem.getEventUserId());
                WebApi.getEventFeed(evtUserId);
            }
            return new Result<Boolean>(success);
        }
        catch (Exception e) {
            return new Result<Boolean>(e);
        }
    }

    protected void showResult(Result<Boolean> success) {
        if (activityRef == null || scrollViewRef == null || spinnerRef == null) {
            return;
        }
        Activity a = activityRef.get();
        ScrollView svw = scrollViewRef.get();
        SpinnerOverlay spinner = spinnerRef.get();
        //ensure there is a valid reference.
        if (a == null || svw == null || spinner == null) {
            return;
        }
        // Checked after the reference checks, so a cancelled task shows nothing even when a result
        // arrived.
        if (isCancelled()) {
            return;
        }
        if (!success.hasException()) {
            if (success.getValue()) {
                //show the event details on successful call.
                if (activity.eventItem.getId() >= 0) {
                    activity.bindEventDetails();
                }
                else {
                    // A loaded item with a negative id is treated as a missing event: the message
                    // dialog's OK button finishes the activity instead of binding details.
                    DialogInterface.OnClickListener okButtonOnClickListener = new EventDetailsFinishListener(this, a);
                    ReportDialogs.showMessageDialog(a, "It looks like this event no longer exists. It was likely deleted by the creator." +
                            "\n\nSorry for the inconvenience.", BON.getResString(R.string.dialog_OK), okButtonOnClickListener);
                }
            }
            else {
                //retry events loader on null/false result.
                if (this.retryCount > BON.getIntegerRes(R.integer.def_num_retries)) {
                    //try again...
                    final EventDetailsLoader task = new EventDetailsLoader(activity, this);
                    //onOK is try again
                    DialogInterface.OnClickListener okButtonOnClickListener = new EventDetailsRetryListener(this, task);
                    //onCancel is finish form
                    DialogInterface.OnClickListener cancelButtonOnClickListener = new EventDetailsTimeoutFinishListener(this, a);
                    //show dialog
                    ReportDialogs.showRetryDialog(a, BON.getResString(R.string.dialog_title_timeout), BON.getResString(R.string.dialog_timeout),
                            BON.getResString(R.string.dialog_try_again), BON.getResString(R.string.dialog_cancel), okButtonOnClickListener, cancelButtonOnClickListener, false);
                }
                else {
                    // Incremented before the copy constructor reads it, so the next loader starts
                    // one higher. Example: if the retry resource held 3, attempts run with counts
                    // 0 to 4, with authentication renewed from count 2. Only the fifth failure, at
                    // count 4, shows the dialog.
                    this.retryCount++;
                    //try again...
                    new EventDetailsLoader(activity, this).execute();
                }                
            }
        }
        else {
            // An exception result goes only to the error handler; no retry or dialog follows.
            BONErrorHandler.reportError(Thread.currentThread(), success.getException());
        }
    }

    @Override
    protected Result<Boolean> doInBackground(Void... params) {
        // Runs on a worker thread, so the activity's fields are written from here, not from the UI
        // thread.
        return loadDetails(params);
    }

    @Override
    protected void onPostExecute(Result<Boolean> result) {
        // Runs on the UI thread, which lets showResult bind views and show dialogs.
        showResult(result);
    }
}
