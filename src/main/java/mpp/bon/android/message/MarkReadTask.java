/*
 * doInBackground delegates to request, which sends through the overridable send and reads the
 * success flag; onPostExecute delegates to onResult, which launches next() while the view is alive
 * and the result is not true. Subclasses change only send and next, so the retry rules stay in one
 * place. Activity and view are held weakly, and once either is collected the chain stops.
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
 * Background task that sends one message item's mark-as-read request and, on failure, runs a fresh copy of
 * itself until it succeeds or the retry limit is passed.
 */
class MarkReadTask extends AsyncTask<Void, Void, Result<Boolean>> {

    final MessageActivity activity;
    WeakReference<Activity> activityRef;
    WeakReference<View> viewRef;
    JSONMessageItem item;

    private int retries = 0;

    public MarkReadTask(MessageActivity a, Activity ac, View v, JSONMessageItem i) {
        activity = a;
        activityRef = new WeakReference<>(ac);
        viewRef = new WeakReference<>(v);
        item = i;
    }

    /**
     * Copies share the original weak references and the retry count, so every attempt in a chain
     * watches the same activity and view.
     */
    public MarkReadTask(MessageActivity a, MarkReadTask t) {
        activity = a;
        activityRef = t.activityRef;
        viewRef = t.viewRef;
        item = t.item;
        retries = t.retries;
    }

    @Override
    protected Result<Boolean> doInBackground(Void... params) {
        return request(params);
    }

    protected Result<Boolean> request(Void... params) {
        // A missing or collected activity cancels the task and returns null; AsyncTask then calls
        // onCancelled instead of onPostExecute.
        if (activityRef == null) {
            this.cancel(true);
        } else {
            Activity activity = activityRef.get();
            if (activity == null) {
                this.cancel(true);
            } else {
                try {
                    // The session is signed in again from the third attempt on.
                    if (retries > 1) {
                        AuthHelper.authenticate(activity,
                                BON.getSessionUserId(),
                                BON.getAuthToken(), false);
                    }
                    JSONObject result = send();
                    boolean success = false;
                    if (result != null) {
                        success = result.optBoolean(
                                BON.getResString(R.string.json_success));
                    }
                    // A missing reply or a false success flag yields false; exceptions are kept in
                    // the Result rather than thrown.
                    return new Result(success);
                } catch (Exception ex) {
                    return new Result(ex);
                }
            }
        }
        return null;
    }

    /** The request this task sends for its item. */
    protected JSONObject send() {
        return WebApi.readMessage(item.getMsgId(), item.getInstanceId(), item.getUser().getId());
    }

    /** The next attempt after a failure. */
    protected MarkReadTask next() {
        return new MarkReadTask(activity, this);
    }

    @Override
    protected void onPostExecute(Result<Boolean> result) {
        onResult(result);
    }

    protected void onResult(Result<Boolean> result) {
        if (!isCancelled() && viewRef != null) {
            View view = viewRef.get();
            if (view != null && !Boolean.TRUE.equals(result.getValue())) {
                // Retries stop once the count exceeds the limit: with a limit of 3, attempts run
                // at counts 0 through 4, five sends in all, and the last failure is dropped.
                if (retries > BON.getIntegerRes(
                        R.integer.def_num_retries)) {
                    if(result.hasException()) {
                    }
                } else {
                    retries++;
                    next().execute();
                }
            }
        }
    }

}
