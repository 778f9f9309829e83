/*
 * Background task that asks the web API to hide every feed of one user or one page, despite the
 * fetch in its name. onPreExecute shows the spinner overlay, hideFeeds runs the request off the UI
 * thread, and handleResult reads the outcome back on the UI thread. On success it shows a toast
 * and reloads the activity's feeds. On failure it runs a fresh copy of itself that carries the
 * retry count, and once the limit is passed it shows a timeout dialog whose retry button runs
 * another copy.
 */
package lanritor.android.feed;

import android.app.Activity;
import android.os.AsyncTask;

import java.lang.ref.WeakReference;

import chat.android.BON;
import chat.android.R;
import app.bon.android.util.AuthHelper;
import app.bon.android.util.ReportDialogs;
import app.bon.android.util.SpinnerOverlay;
import app.bon.android.util.WebApi;

import app.util.tls.Result;

import org.json.JSONObject;

class FetchFeedsTask extends AsyncTask<Void, Void, Result<Boolean>> {
    final BaseFeedActivity feedActivity;
    /**
     * Weak references let the activity and overlay be collected while the request runs; if either
     * is gone, the task cancels or skips its result.
     */
    private WeakReference<Activity> activityRef;
    private WeakReference<SpinnerOverlay> loaderRef;
    private long targetId;
    private boolean usePageFeeds;

    @Override
    protected Result<Boolean> doInBackground(Void... params) {
        return hideFeeds(params);
    }

    @Override
    protected void onPostExecute(Result<Boolean> result) {
        handleResult(result);
    }

    public FetchFeedsTask(BaseFeedActivity feedActivity, Activity activity, SpinnerOverlay loader, long targetId, boolean usePageFeeds) {
        this.feedActivity = feedActivity;
        this.activityRef = new WeakReference<>(activity);
        this.loaderRef = new WeakReference<>(loader);
        this.targetId = targetId;
        this.usePageFeeds = usePageFeeds;
    }

    /**
     * An AsyncTask can run only once, so each retry builds a new task through this copy
     * constructor. It shares the same weak references, target and mode, and inherits retryCount so
     * the retry limit holds across copies.
     */
    public FetchFeedsTask(BaseFeedActivity feedActivity, FetchFeedsTask task) {
        this.feedActivity = feedActivity;
        this.activityRef = task.activityRef;
        this.loaderRef = task.loaderRef;
        this.targetId = task.targetId;
        this.usePageFeeds = task.usePageFeeds;

        this.retryCount = task.retryCount;
    }

    @Override
    protected void onPreExecute() {
        // This runs on the UI thread before the background work; without a live overlay the task
        // cancels itself, and no request is made.
        if (this.loaderRef != null) {
            SpinnerOverlay loader = this.loaderRef.get();
            if (loader != null) {
                loader.setBackgroundEnabled(false);
                loader.show();
            } else {
                this.cancel(true);
            }
        } else {
            this.cancel(true);
        }
    }

    private int retryCount = 0;

    protected Result<Boolean> hideFeeds(Void... params) {
        if (this.activityRef != null) {
            Activity activity = this.activityRef.get();
            if (activity != null) {
                try {
                    // Attempts with retryCount 0 and 1 reuse the current session; from the third
                    // attempt (count 2) on, the app re-authenticates before calling the API.
                    if (this.retryCount > 1) {
                        AuthHelper.authenticate(activity, BON.getSessionUserId(), BON.getAuthToken(), false);
                    }

                    JSONObject response;
                    // The flag chosen at construction picks between the page endpoint and the user
                    // endpoint for the same targetId.
                    if (this.usePageFeeds) {
                        response = WebApi.hidePageFeeds(this.targetId);
                    } else {
                        response = WebApi.hideUserFeeds(this.targetId);
                    }

                    boolean success = false;
                    // A null response leaves success false, so it goes down the same retry path as
                    // an explicit false.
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

        // This is reached only after cancel(true); for a cancelled task handleResult returns at
        // its isCancelled check before it reads the null.
        return null;
    }

    protected void handleResult(Result<Boolean> result) {
        // Both the activity and the overlay must still exist, or the result is dropped with no
        // toast, retry or dialog.
        if (!this.isCancelled() && this.activityRef != null && this.loaderRef != null) {
            Activity activity = this.activityRef.get();
            SpinnerOverlay loader = this.loaderRef.get();
            if (activity != null && loader != null) {
                if (result != null && Boolean.TRUE.equals(result.getValue())) {
                    ReportDialogs.showLongCenterToast("User's feeds have been hidden");
                    this.feedActivity.loadFeeds(true);
                } else {
                    // With def_num_retries = 3, counts 0 to 3 each start an automatic retry, so
                    // the fifth attempt (count 4) is the one that fails into the dialog. A retry
                    // started from the dialog keeps count 4, so its failure shows the dialog again
                    // right away.
                    if (this.retryCount > BON.getIntegerRes(R.integer.def_num_retries)) {
                        FetchFeedsTask task = new FetchFeedsTask(this.feedActivity, this);

                        RetryFetchClickListener retry = new RetryFetchClickListener(this, task);
                        DismissDialogListener dismiss = new DismissDialogListener(this, loader);
                        ReportDialogs.showTimeoutDialog(activity, BON.getResString(R.string.dialog_title_timeout),
                                BON.getResString(R.string.dialog_timeout), BON.getResString(R.string.dialog_try_again),
                                BON.getResString(R.string.dialog_cancel), retry, dismiss, true);
                    } else {
                        // The count is raised before the copy is built so that the new task
                        // inherits the higher value.
                        ++this.retryCount;
                        new FetchFeedsTask(this.feedActivity, this).execute();
                    }
                }
            }
        }
    }
}
