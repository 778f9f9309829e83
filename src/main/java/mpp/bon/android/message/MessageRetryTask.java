/*
 * Background task that asks the web API to destroy one message and, when that fails, starts a
 * fresh copy of itself until a retry limit is passed. The activity and row view are held weakly,
 * so the task cancels itself if the activity is gone and skips the retry logic if the view is
 * gone. Each copy carries the same references, item and retry count forward. From the third
 * attempt on, it re-authenticates before calling the API.
 */
package mpp.bon.android.message;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import java.lang.ref.WeakReference;

import chat.android.BON;
import chat.android.R;
import app.android.json.JSONMessageItem;
import app.bon.android.util.AuthHelper;
import app.bon.android.util.WebApi;
import app.util.tls.Result;

import org.json.JSONObject;

class MessageRetryTask extends AsyncTask<Void, Void, Result<Boolean>> {

    final MessageActivity activity;
    WeakReference<Activity> activityRef;
    WeakReference<View> viewRef;
    JSONMessageItem item;

    /**
     * Counts attempts so far along a chain of copies; bumped on the failing task before it is
     * copied.
     */
    private int retries = 0;

    public MessageRetryTask(MessageActivity a, Activity ac, View v, JSONMessageItem i) {
        activity = a;
        activityRef = new WeakReference<>(ac);
        viewRef = new WeakReference<>(v);
        item = i;
    }

    /**
     * Builds the next link in a retry chain by sharing the previous task's weak references and
     * item and taking over its already incremented retry count.
     */
    public MessageRetryTask(MessageActivity a, MessageRetryTask t) {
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

    /**
     * Returns a Result holding the server's success flag or the thrown exception, or null after
     * cancelling when the activity reference is missing or cleared.
     */
    protected Result<Boolean> request(Void... params) {
        if (activityRef == null) {
            this.cancel(true);
        } else {
            Activity activity = activityRef.get();
            if (activity == null) {
                this.cancel(true);
            } else {
                try {
                    // Attempts with retries 0 and 1 go straight to the API; from retries 2 the
                    // session is authenticated again first.
                    if (retries > 1) {
                        AuthHelper.authenticate(activity,
                                BON.getSessionUserId(),
                                BON.getAuthToken(), false);
                    }
                    JSONObject result = WebApi.destroyMessage(
                            item.getMsgId(),
                            item.getInstanceId(),
                            item.getUser().getId(),
                            item.isAmRecipient());
                    // A null reply or a reply without the success key counts as failure, since
                    // optBoolean defaults to false.
                    boolean success = false;
                    if (result != null) {
                        success = result.optBoolean(
                                BON.getResString(R.string.json_success));
                    }
                    return new Result(success);
                } catch (Exception ex) {
                    return new Result(ex);
                }
            }
        }
        return null;
    }

    @Override
    protected void onPostExecute(Result<Boolean> result) {
        onResult(result);
    }

    /**
     * Anything other than Result value TRUE counts as failure. Trace with def_num_retries = 3:
     * failing attempts at retries 0, 1, 2 and 3 each start a new task, and the attempt at retries
     * 4 stops, so there are 5 calls in all.
     */
    protected void onResult(Result<Boolean> result) {
        if (!isCancelled() && viewRef != null) {
            View view = viewRef.get();
            if (view != null && !Boolean.TRUE.equals(result.getValue())) {
                if (retries > BON.getIntegerRes(
                        R.integer.def_num_retries)) {
                    // Once the limit is passed, a toast appears only when the last failure was an
                    // exception; a plain false reply ends silently.
                    if(result.hasException()) {
                        Log.e("MessageRetryTask", "Message request failed after retries");
                        Toast.makeText(view.getContext(), "Could not delete the message.",
                                Toast.LENGTH_LONG).show();
                    }
                } else {
                    // The increment must come before the copy constructor runs, because the new
                    // task copies this value.
                    retries++;
                    new MessageRetryTask(activity, this)
                            .execute();
                }
            }
        }
    }

}
