/*
 * doInBackground hands off to doRequest, which sends through the overridable send, and
 * onPostExecute hands off to handleResult, which starts next() while the result is not true. Retry
 * copies share the weak activity and view references and the retry count, so a collected activity
 * cancels the chain and a collected view ends it.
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

/**
 * Sends the save request for one message. On failure it re-runs itself until the retry limit, then
 * gives up without telling the user.
 */
class SaveMessageTask extends AsyncTask<Void, Integer, Result<Boolean>> {

    final MessageActivity messageActivity;

    WeakReference<Activity> activityRef;
    WeakReference<View> viewRef;
    JSONMessageItem item;
    private int retries = 0;

    public SaveMessageTask(MessageActivity messageActivity, Activity a, View v, JSONMessageItem item) {
        this.messageActivity = messageActivity;

        activityRef = new WeakReference<Activity>(a);
        viewRef = new WeakReference<View>(v);
        this.item = item;
    }

    /**
     * The copy keeps the count, which handleResult has already raised, so the limit counts across
     * the whole chain.
     */
    public SaveMessageTask(MessageActivity messageActivity, SaveMessageTask other) {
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

        // Without a live activity the task cancels and returns null, and onPostExecute is not
        // called.
        if (activityRef != null) {

            Activity a = activityRef.get();

            if (a != null) {
                try {
                    // Attempts from the third on sign in again before sending.
                    if (retries > 1)
                        AuthHelper.authenticate(a, BON.getSessionUserId(), BON.getAuthToken(), false);

                    JSONObject response = send();

                    // No reply reads as false, as does a reply without a true success flag.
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

        return null;
    }

    @Override
    protected void onPostExecute(Result<Boolean> result) {

        handleResult(result);
    }

    protected void handleResult(Result<Boolean> result) {

        if (!isCancelled() && viewRef != null) {
            View v = viewRef.get();

            if (v != null && !Boolean.TRUE.equals(result.getValue())) { // request failed

                // With a limit of 3, attempts run at counts 0 through 4; the fifth failure stops
                // the chain and nothing is shown.
                if (retries > BON.getIntegerRes(R.integer.def_num_retries)) {

                    if (result.hasException()) {
                    }
                    // else server error: don't show anything to the user

                } else {
                    retries++;
                    next().execute();
                }
            }
        }
    }

    /** The request this task sends for its item. */
    protected JSONObject send() {
        return WebApi.saveMessage(item.getMsgId(), item.getInstanceId(), item.getUser().getId(), item.isAmRecipient());
    }

    /** The next attempt after a failure. */
    protected SaveMessageTask next() {
        // A subclass that overrides send should override this too, or its retries fall back to
        // saving.
        return new SaveMessageTask(messageActivity, this);
    }
}
