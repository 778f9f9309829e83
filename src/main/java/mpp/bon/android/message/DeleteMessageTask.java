/*
 * Calls WebApi.restoreMessage for a single message in the background and, when the outcome is not
 * a true success, re-runs itself as a new task instance carrying the same activity reference, item
 * and retry count. The chain ends when the count goes past the configured retry limit or when the
 * task is cancelled. A cancellation happens inside doRequest when the activity has already been
 * collected.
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
 * Sends the restore request for one message (undo of a delete swipe) and retries on failure up to the limit. The user is not told
 * when it finally fails.
 */
public class DeleteMessageTask extends AsyncTask<Void, Integer, Result<Boolean>> {

    /**
     * Weak reference, so a queued retry does not pin the activity in memory.
     */
    private WeakReference<Activity> activityRef;
    private JSONMessageItem item;
    private int retries = 0;

    public DeleteMessageTask(Activity a, JSONMessageItem item) {
        activityRef = new WeakReference<Activity>(a);
        this.item = item;
    }

    /**
     * Copy used for each retry, since an AsyncTask can be executed only once; the count is copied
     * and then raised by the caller.
     */
    public DeleteMessageTask(DeleteMessageTask other) {
        this.item = other.item;
        activityRef = other.activityRef;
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
                    // Attempts with retries of 2 or more authenticate again first; the first two
                    // attempts use the current session as is.
                    if (retries > 1)
                        AuthHelper.authenticate(a, BON.getSessionUserId(), BON.getAuthToken(), false);

                    JSONObject response = WebApi.restoreMessage(item.getMsgId(), item.getInstanceId(), item.getUser().getId(), item.isAmRecipient());
                    // optBoolean yields false when the success key is missing, so an unexpected
                    // reply is treated as a failure.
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

        // Only reached after cancel(true), which makes AsyncTask skip onPostExecute.
        return null;
    }

    @Override
    protected void onPostExecute(Result<Boolean> result) {

        handleResult(result);
    }

    protected void handleResult(Result<Boolean> result) {

        if (!isCancelled() && !Boolean.TRUE.equals(result.getValue())) { // request failed

            // With a limit of 3, the failing task with retries 4 is the last; requests were sent
            // with retries 0, 1, 2, 3 and 4.
            if (retries > BON.getIntegerRes(R.integer.def_num_retries)) {

                if (result.hasException()) {
                }
                // else server error: don't show anything to the user

            } else {
                retries++;
                new DeleteMessageTask(this).execute();
            }
        }
    }
}
