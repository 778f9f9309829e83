/*
 * Calls WebApi.restoreMessage for one message and, on the UI thread, relaunches a copy of itself
 * after a failure until the retry count passes the resource limit. Besides the activity, it also
 * holds a view weakly, and it stops retrying once either the task is cancelled or that view has
 * been collected. The MessageActivity reference and all request state move unchanged into each
 * copy.
 */
package mpp.bon.android.message;

import android.app.Activity;
import android.os.AsyncTask;
import android.view.View;

import java.lang.ref.WeakReference;

import chat.android.BON;
import chat.android.R;
import app.android.json.JSONMessageItem;
import app.bon.android.util.AuthHelper;
import app.bon.android.util.WebApi;
import app.util.tls.Result;

import org.json.JSONObject;

class RestoreMessageTask extends AsyncTask<Void, Integer, Result<Boolean>> {

    /**
     * Passed unchanged into each retry copy.
     */
    final MessageActivity messageActivity;

    WeakReference<Activity> activityRef;
    /**
     * Retries continue only while this view is still reachable.
     */
    WeakReference<View> viewRef;
    JSONMessageItem item;
    private int retries = 0;

    public RestoreMessageTask(MessageActivity messageActivity, Activity a, View v, JSONMessageItem item) {
        this.messageActivity = messageActivity;

        activityRef = new WeakReference<Activity>(a);
        viewRef = new WeakReference<View>(v);
        this.item = item;
    }

    /**
     * Retry copy: an AsyncTask runs once, so each attempt needs a new instance carrying the same
     * references and count.
     */
    public RestoreMessageTask(MessageActivity messageActivity, RestoreMessageTask other) {
        this.messageActivity = messageActivity;

        activityRef = other.activityRef;
        viewRef = other.viewRef;
        item = other.item;
        retries = other.retries;
    }

    @Override
    protected Result<Boolean> doInBackground(Void... params) {

        return doRequest(params);
    }

    protected Result<Boolean> doRequest(Void... params) {

        if (activityRef != null) {

            Activity a = activityRef.get();

            if (a != null) {
                try {
                    // From retries 2 onward the session is re-authenticated before the restore
                    // call.
                    if (retries > 1)
                        AuthHelper.authenticate(a, BON.getSessionUserId(), BON.getAuthToken(), false);

                    JSONObject response = WebApi.restoreMessage(
                            item.getMsgId(),
                            item.getInstanceId(),
                            item.getUser().getId(),
                            item.isAmRecipient());

                    // Missing response or missing success key both give false.
                    boolean success = response != null ?
                            response.optBoolean(BON.getResString(R.string.json_success)) : false;

                    return new Result<Boolean>(success);

                } catch (Exception e) {
                    return new Result<Boolean>(e);
                }

            } else
                cancel(true);

        } else
            cancel(true);

        // Follows cancel(true); AsyncTask then calls onCancelled, not onPostExecute.
        return null;
    }

    @Override
    protected void onPostExecute(Result<Boolean> result) {

        handleResult(result);
    }

    protected void handleResult(Result<Boolean> result) {

        // Once the view has been collected, a failure schedules no retry.
        if (!isCancelled() && viewRef != null) {
            View v = viewRef.get();

            // A null result is handled as a failure here as well.
            if (v != null && (result == null || !Boolean.TRUE.equals(result.getValue()))) { // request failed

                // If the limit were 3, the request is sent with retries 0 through 4 before the
                // chain stops.
                if (retries > BON.getIntegerRes(R.integer.def_num_retries)) {

                    if (result != null && result.hasException()) {
                    }
                    // else server error: don't show anything to the user

                } else {
                    retries++;
                    new RestoreMessageTask(messageActivity, this).execute();
                }
            }
        }
    }
}
