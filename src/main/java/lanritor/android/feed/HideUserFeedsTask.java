/*
 * Asks the server to hide all feeds of one user or one page, with a spinner overlay showing
 * meanwhile. onPreExecute shows the overlay, and doInBackground calls the page or user endpoint
 * and wraps its success flag in a Result. onPostExecute then reports success and refreshes the
 * feed, retries on its own, or past def_num_retries asks through a dialog whether to try again.
 * Retries are copies sharing the weak references and carrying the retry count forward.
 */
package lanritor.android.feed;

import android.app.Activity;
import android.content.DialogInterface;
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

class HideUserFeedsTask extends AsyncTask<Void, Void, Result<Boolean>> {

    private WeakReference<SpinnerOverlay> loaderRef;
    private WeakReference<Activity> activityRef;
    final oldFeedActivity activity;
    private int retryCount = 0;
    private long userId;
    private boolean usePageFeeds;

    public HideUserFeedsTask(oldFeedActivity activity, Activity contextActivity, SpinnerOverlay loader, long aUserId, boolean aUsePageFeeds) {
        this.activity = activity;

        activityRef = new WeakReference(contextActivity);
        loaderRef = new WeakReference(loader);
        userId = aUserId;
        usePageFeeds = aUsePageFeeds;
    }

    public HideUserFeedsTask(oldFeedActivity activity, HideUserFeedsTask other) {
        this.activity = activity;

        activityRef = other.activityRef;
        loaderRef = other.loaderRef;
        userId = other.userId;
        usePageFeeds = other.usePageFeeds;
        retryCount = other.retryCount;
    }

    /**
     * Cancels the task when the overlay is already gone, so handleHideResult does nothing.
     */
    protected void onPreExecute() {
        if (loaderRef == null) {
            cancel(true);
            return;
        }

        SpinnerOverlay loader = loaderRef.get();
        if (loader != null) {
            loader.setBackgroundEnabled(false);
            loader.show();
        } else {
            cancel(true);
        }
    }

    protected Result<Boolean> hideUserFeeds(Void... params) {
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

                    JSONObject json;
                    // usePageFeeds selects the page endpoint; the same id is sent either way.
                    if (usePageFeeds) {
                        json = WebApi.hidePageFeeds(userId);
                    } else {
                        json = WebApi.hideUserFeeds(userId);
                    }
                    boolean result = false;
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

    protected void handleHideResult(Result<Boolean> result) {
        // Both the screen and the overlay must still exist, because the message, the dialog and
        // its cancel listener use them.
        if (!isCancelled() && activityRef != null && loaderRef != null) {
            Activity activity = activityRef.get();
            SpinnerOverlay loader = loaderRef.get();

            if (!(activity == null || loader == null)) {
                // Only a Result holding Boolean.TRUE is success; anything else, null included,
                // goes to the retry branches.
                if (result != null && Boolean.TRUE.equals(result.getValue())) {
                    ReportDialogs.showMessage(activity, "User's feeds have been hidden");
                    this.activity.refreshFeed(true);
                } else if (retryCount > BON.getIntegerRes(R.integer.def_num_retries)) {
                    HideUserFeedsTask retryTask = new HideUserFeedsTask(this.activity, this);
                    DialogInterface.OnClickListener listener = new RetryHideUserFeedsListener(this, retryTask);
                    // The copy runs only on try again; cancel hides the overlay, which otherwise
                    // stays up while the dialog shows.
                    ReportDialogs.showDialog(activity, BON.getResString(R.string.dialog_title_timeout), BON.getResString(R.string.dialog_timeout), BON.getResString(R.string.dialog_try_again), BON.getResString(R.string.dialog_cancel), listener, new CancelHideUserFeedsListener(this, loader), true);
                } else {
                    // Incremented before copying so the new task inherits the higher count.
                    retryCount++;
                    new HideUserFeedsTask(this.activity, this).execute(new Void[0]);
                }
            }
        }
    }

    protected Result<Boolean> doInBackground(Void... params) {
        return hideUserFeeds(params);
    }

    protected void onPostExecute(Result<Boolean> result) {
        handleHideResult(result);
    }
}
