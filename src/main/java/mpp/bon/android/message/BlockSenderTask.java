/*
 * Calls WebApi.saveMessage for one message on a background thread and, back on the UI thread,
 * starts a fresh copy of the task after each failed attempt until the retry count passes a
 * resource limit. An AsyncTask instance can run only once, so each copy carries over the activity
 * reference, the item and the count. If the activity is gone, the task cancels itself instead of
 * sending anything.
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
 * Sends the save request for one message (undo of an unsave swipe) and retries on failure up to the limit. Final
 * failures are silent.
 */
public class BlockSenderTask extends AsyncTask<Void, Integer, Result<Boolean>> {

    /**
     * Held weakly so a pending retry chain does not keep a finished activity alive.
     */
    private WeakReference<Activity> activityRef;
    private JSONMessageItem item;
    /**
     * Number of earlier failed attempts; 0 for the first request.
     */
    private int retries = 0;

    public BlockSenderTask(Activity a, JSONMessageItem item) {
        activityRef = new WeakReference<Activity>(a);
        this.item = item;
    }

    public BlockSenderTask(BlockSenderTask other) {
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
                    // From the third attempt on (retries of 2 or more) the session is
                    // re-authenticated before the request is sent.
                    if (retries > 1)
                        AuthHelper.authenticate(a, BON.getSessionUserId(), BON.getAuthToken(), false);

                    JSONObject response = WebApi.saveMessage(item.getMsgId(), item.getInstanceId(), item.getUser().getId(), item.isAmRecipient());
                    // A null response, or one without the success key, counts as false.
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

        // Reached only after cancel(true), so AsyncTask calls onCancelled instead of onPostExecute
        // with this null.
        return null;
    }

    @Override
    protected void onPostExecute(Result<Boolean> result) {

        handleResult(result);
    }

    protected void handleResult(Result<Boolean> result) {

        if (!isCancelled() && !Boolean.TRUE.equals(result.getValue())) { // request failed

            // Retrying stops only once retries exceeds the limit: if the limit were 3, requests go
            // out with retries 0 through 4, five in all.
            if (retries > BON.getIntegerRes(R.integer.def_num_retries)) {

                if (result.hasException()) {
                }

            } else {
                retries++;
                new BlockSenderTask(this).execute();
            }
        }
    }
}
