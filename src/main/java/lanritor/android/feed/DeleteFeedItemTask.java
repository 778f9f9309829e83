/*
 * Deletes one feed item on the server in the background and retries automatically on failure.
 * deleteFeedItem calls the delete endpoint and wraps its success flag in a Result.
 * handleDeleteResult starts a copy of the task with a higher retry count whenever that result is
 * not true, until the count passes def_num_retries. DeleteFeedItemListener removes the item from
 * the adapter before starting this task, and the task itself changes no UI.
 */
package lanritor.android.feed;

import android.app.Activity;
import android.os.AsyncTask;

import java.lang.ref.WeakReference;

import chat.android.BON;
import chat.android.R;
import app.bon.android.util.AuthHelper;
import app.bon.android.util.WebApi;
import app.util.tls.Result;

import org.json.JSONObject;

class DeleteFeedItemTask extends AsyncTask<Void, Void, Result<Boolean>> {

    private WeakReference<Activity> activityRef;
    final oldFeedActivity activity;
    private int retryCount = 0;
    private long feedId;
    private long ownerId;

    public DeleteFeedItemTask(oldFeedActivity activity, Activity contextActivity, long aFeedId, long anOwnerId) {
        this.activity = activity;

        activityRef = new WeakReference(contextActivity);
        feedId = aFeedId;
        ownerId = anOwnerId;
    }

    /**
     * Retry copy with the same ids, weak reference and retry count, since one AsyncTask instance
     * can execute only once.
     */
    public DeleteFeedItemTask(oldFeedActivity activity, DeleteFeedItemTask other) {
        this.activity = activity;

        activityRef = other.activityRef;
        feedId = other.feedId;
        ownerId = other.ownerId;
        retryCount = other.retryCount;
    }

    protected Result<Boolean> deleteFeedItem(Void... params) {
        if (activityRef == null) {
            cancel(true);
        } else {
            Activity activity = activityRef.get();

            if (activity != null) {
                try {
                    // Re-authenticates from the third attempt on, once retryCount reaches 2.
                    if (retryCount > 1) {
                        AuthHelper.authenticate(activity, BON.getSessionUserId(), BON.getAuthToken(), false);
                    }

                    JSONObject json = WebApi.deleteFeed(feedId, ownerId);
                    boolean result = false;
                    // A null reply counts as failure and so leads to a retry.
                    if (json != null) {
                        result = json.optBoolean(BON.getResString(R.string.json_success));
                    }

                    return new Result(Boolean.valueOf(result));
                } catch (Exception e) {
                    return new Result(e);
                }
            } else {
                cancel(true);
            }
        }

        return null;
    }

    protected void handleDeleteResult(Result<Boolean> result) {
        if (!isCancelled() && activityRef != null) {
            Activity activity = activityRef.get();

            // Any outcome other than a Result holding true, including a null result, is treated as
            // a failure.
            if (activity != null && (result == null || result.getValue() == null || !result.getValue().booleanValue())) {
                if (retryCount > BON.getIntegerRes(R.integer.def_num_retries)) {
                    if (result != null && result.hasException()) {
                    }
                } else {
                    // With def_num_retries at 2, attempts run with counts 0, 1, 2 and 3, and then
                    // stop.
                    retryCount++;
                    new DeleteFeedItemTask(this.activity, this).execute(new Void[0]);
                }
            }
        }
    }

    protected Result<Boolean> doInBackground(Void... params) {
        return deleteFeedItem(params);
    }

    protected void onPostExecute(Result<Boolean> result) {
        handleDeleteResult(result);
    }
}
