/*
 * Calls WebApi.unsaveMessage for one message off the UI thread. Whenever the outcome is not a true
 * success, it launches a copy of itself with the same state until the retry count passes the
 * resource limit. The copy is needed because AsyncTask allows a single execution per instance. A
 * missing activity cancels the task before any request is made.
 */
package mpp.bon.android.message;

import android.app.Activity;
import android.os.AsyncTask;

import java.lang.ref.WeakReference;

import chat.android.BON;
import chat.android.R;
import app.android.json.JSONMessageItem;
import app.bon.android.util.AuthHelper;
import app.bon.android.util.WebApi;
import app.util.tls.Result;

import org.json.JSONObject;

/**
 * Sends the unsave request for one message (undo of a save swipe) and retries on failure until the limit. Final failures
 * are silent.
 */
public class ReportMessageTask extends AsyncTask<Void, Integer, Result<Boolean>> {

    /**
     * Weakly held so retries do not keep a destroyed activity reachable.
     */
    private WeakReference<Activity> activityRef;
    private JSONMessageItem item;
    private int retries = 0;

    public ReportMessageTask(Activity a, JSONMessageItem item) {
        activityRef = new WeakReference<Activity>(a);
        this.item = item;
    }

    public ReportMessageTask(ReportMessageTask other) {
        // Copies the state into a new, runnable task for the next attempt; handleResult raises the
        // count before executing it.
        activityRef = other.activityRef;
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
                    // Re-authentication is added only from the third attempt (retries 2 or more).
                    if (retries > 1)
                        AuthHelper.authenticate(a, BON.getSessionUserId(), BON.getAuthToken(), false);

                    JSONObject response = WebApi.unsaveMessage(item.getMsgId(), item.getInstanceId(), item.getUser().getId(), item.isAmRecipient());
                    // Any response that is not a JSON object with a true success flag is treated
                    // as a failure.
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

        // A null result here follows cancel(true), so onPostExecute is not invoked with it.
        return null;
    }

    @Override
    protected void onPostExecute(Result<Boolean> result) {

        handleResult(result);
    }

    protected void handleResult(Result<Boolean> result) {

        if (!isCancelled() && !Boolean.TRUE.equals(result.getValue())) { // request failed

            // Example: with a limit of 3, failures at retries 0 to 3 each schedule another
            // attempt, and a failure at retries 4 ends the chain.
            if (retries > BON.getIntegerRes(R.integer.def_num_retries)) {

                if (result.hasException()) {
                }

            } else {
                retries++;
                new ReportMessageTask(this).execute();
            }
        }
    }
}
