/*
 * Background task that deletes one feed entry, given its feed id and owner id, through the web
 * API. On failure it retries itself automatically with copies of itself until the retry limit is
 * passed. runRequest makes the call off the UI thread and handleResult decides on the UI thread
 * whether to start the next copy. There is no spinner or dialog, and a successful result leads to
 * no further action here.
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

class RetryingRequestTask extends AsyncTask<Void, Void, Result<Boolean>> {
    final BaseFeedActivity feedActivity;
    /**
     * This is held weakly so a pending delete does not keep the activity alive; if it has been
     * collected, the task cancels.
     */
    private WeakReference<Activity> activityRef;
    private long feedId;
    private long feedOwnerId;

    @Override
    protected Result<Boolean> doInBackground(Void... params) {
        return runRequest(params);
    }

    @Override
    protected void onPostExecute(Result<Boolean> result) {
        handleResult(result);
    }

    public RetryingRequestTask(BaseFeedActivity feedActivity, Activity activity, long feedId, long feedOwnerId) {
        this.feedActivity = feedActivity;
        this.activityRef = new WeakReference<>(activity);
        this.feedId = feedId;
        this.feedOwnerId = feedOwnerId;
    }

    /**
     * An AsyncTask instance runs only once, so retries use this copy, which keeps the same ids,
     * activity reference and retryCount.
     */
    public RetryingRequestTask(BaseFeedActivity feedActivity, RetryingRequestTask task) {
        this.feedActivity = feedActivity;
        this.activityRef = task.activityRef;
        this.feedId = task.feedId;
        this.feedOwnerId = task.feedOwnerId;

        this.retryCount = task.retryCount;
    }

    private int retryCount = 0;

    protected Result<Boolean> runRequest(Void... params) {
        if (this.activityRef != null) {
            Activity activity = this.activityRef.get();
            if (activity != null) {
                try {
                    // The session is renewed only from the third attempt (retryCount 2) onward.
                    if (this.retryCount > 1) {
                        AuthHelper.authenticate(activity, BON.getSessionUserId(), BON.getAuthToken(), false);
                    }

                    JSONObject response = WebApi.deleteFeed(this.feedId, this.feedOwnerId);

                    boolean success = false;
                    // A null response counts as failure and triggers a retry.
                    if (response != null) {
                        success = response.optBoolean(BON.getResString(R.string.json_success));
                    }

                    return new Result<>(success);
                } catch (Exception ex) {
                    return new Result<>(ex);
                }
            } else {
                this.cancel(true);
            }
        } else {
            this.cancel(true);
        }

        // This is reached only after cancel(true), so handleResult ignores it.
        return null;
    }

    protected void handleResult(Result<Boolean> result) {
        if (!this.isCancelled() && this.activityRef != null) {
            Activity activity = this.activityRef.get();
            if (activity != null) {
                // Both a missing result and a false value take the retry path.
                if (result == null || !result.getValue()) {
                    // With def_num_retries = 3, automatic retries run at counts 0 through 3, and a
                    // failure at count 4 stops the chain.
                    if (this.retryCount > BON.getIntegerRes(R.integer.def_num_retries)) {
                        if (result != null && result.hasException()) {
                        }
                    } else {
                        // The count is raised before the copy is made so the next task starts with
                        // the new value.
                        ++this.retryCount;
                        new RetryingRequestTask(this.feedActivity, this).execute();
                    }
                }
            }
        }
    }
}
