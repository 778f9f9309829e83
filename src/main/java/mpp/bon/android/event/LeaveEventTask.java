/*
 * Leaves an event on the server from the event details screen, mirroring the join flow.
 * onPreExecute cancels when the activity is gone or the user is not attending; doInBackground
 * calls WebApi.leaveEvent and reads json_success. On success onPostExecute shows a toast, switches
 * the menu button to the join label and marks the event not joined. Failures and false results
 * start a new copy with retryCount raised until def_num_retries is exceeded, then a message is
 * shown.
 */
package mpp.bon.android.event;

import android.app.Activity;
import android.os.AsyncTask;
import android.view.View;

import java.lang.ref.WeakReference;

import chat.android.BON;
import chat.android.R;
import app.android.json.JSONEventItem;
import app.bon.android.util.AuthHelper;
import app.bon.android.util.ReportDialogs;
import app.bon.android.util.WebApi;
import app.util.tls.Result;

import org.json.JSONObject;

class LeaveEventTask extends AsyncTask<Void, Void, Result<Boolean>> {
    private WeakReference<Activity> activityRef;
    private WeakReference<View> viewRef;
    /**
     * Retries done so far; a retry with a count above 1 signs in again before calling leaveEvent.
     */
    private int retryCount = 0;

    private JSONEventItem event;

    final EventDetailsActivity eventDetailsActivity;

    public LeaveEventTask(EventDetailsActivity eventDetailsActivity, Activity context, View selected, JSONEventItem event) {
        super();

        this.eventDetailsActivity = eventDetailsActivity;

        this.activityRef = new WeakReference<Activity>(context);
        this.viewRef = new WeakReference<View>(selected);
        this.event = event;
    }

    /**
     * Retry copy carrying the weak references, event and retryCount of other.
     */
    public LeaveEventTask(EventDetailsActivity eventDetailsActivity, LeaveEventTask other) {
        super();

        this.eventDetailsActivity = eventDetailsActivity;

        this.activityRef = other.activityRef;
        this.viewRef = other.viewRef;
        this.event = other.event;
        this.retryCount = other.retryCount;
    }

    @Override
    protected void onPreExecute() {
        if (activityRef != null) {
            Activity activity = activityRef.get();

            if (activity != null) {
                // Nothing to leave, so the task is cancelled after a toast.
                if (!event.isFriend()) {
                    ReportDialogs.showLongCenterToast("You are not attending this event.");
                    cancel(true);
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
        if (activityRef != null) {
            Activity activity = activityRef.get();

            if (activity != null) {
                try {
                    // Later retries sign in again first
                    if (retryCount > 1) {
                        AuthHelper.authenticate(activity, BON.getSessionUserId(), BON.getAuthToken(), false);
                    }

                    JSONObject result = WebApi.leaveEvent(event.getId());
                    // A null response and a missing json_success both yield false.
                    boolean success = result != null ? result.optBoolean(BON.getResString(R.string.json_success), false) : false;

                    return new Result<Boolean>(success);
                } catch (Exception e) {
                    return new Result<Boolean>(e);
                }
            } else {
                cancel(true);
            }
        } else {
            cancel(true);
        }

        // Null marks a lost activity; onPostExecute handles it as an error.
        return null;
    }

    @Override
    protected void onPostExecute(Result<Boolean> result) {
        if (activityRef != null && viewRef != null) {
            Activity activity = activityRef.get();
            View selected = viewRef.get();

            // Results for a closed screen or a collected view are ignored.
            if (activity != null && selected != null) {
                // For example, with def_num_retries at 2, retryCount goes 0, 1, 2, 3 over four
                // requests before the message shows.
                if (result == null || result.hasException()) {
                    if (retryCount > BON.getIntegerRes(R.integer.def_num_retries)) {
                        ReportDialogs.showMessage(activity, "An error has occurred while processing your request. Please try again later.");
                    } else {
                        retryCount = retryCount + 1;
                        new LeaveEventTask(eventDetailsActivity, this).execute();
                    }

                    return;
                }

                // The event flag is cleared only after the server confirms, so a later
                // JoinEventTask passes its isFriend check.
                if (result.getValue()) {
                    ReportDialogs.showLongCenterToast("You have left this event.");
                    ((EventDetailsActivity) activity).slidingMenu.setRightButtonText(R.string.event_item_join);

                    event.setFriend(false);
                } else {
                    // A false result uses the same retry counting as an exception.
                    if (retryCount > BON.getIntegerRes(R.integer.def_num_retries)) {
                        ReportDialogs.showMessage(activity, "An error has occurred while processing your request. Please try again later.");
                    } else {
                        retryCount = retryCount + 1;
                        new LeaveEventTask(eventDetailsActivity, this).execute();
                    }
                }
            }
        }
    }
}
