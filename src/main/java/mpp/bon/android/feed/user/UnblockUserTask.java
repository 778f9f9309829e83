package mpp.bon.android.feed.user;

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

/**
 * Unblocks a user in the background, retrying on failure
 */
class UnblockUserTask extends AsyncTask<Void,Integer,Result<Boolean>> {
    
    // members
    final UserFeedActivity activity;
    /**
     * Weak references, so a pending unblock does not keep a finished screen or its spinner alive.
     */
    private WeakReference<Activity> activityRef;
    private WeakReference<SpinnerOverlay> spinnerRef;
    private long userId;
    // retries
    private int retryCount = 0;
    
    /**
     * Initializes the new instance
     * @param activity - the host activity
     * @param context - the context to show the dialog on
     * @param spinner - the spinner who controls the ui overlay
     * @param userId - id of the user to unblock
     */
    public UnblockUserTask(UserFeedActivity activity, Activity context, SpinnerOverlay spinner,
            long userId) {
        super();
        this.activity = activity;
        activityRef = new WeakReference<>(context);
        spinnerRef = new WeakReference<>(spinner);
        this.userId = userId;
    }

    /**
     * Clones the unblock task
     * @param activity the host activity
     * @param lookupTask the task to clone
     */
    public UnblockUserTask(UserFeedActivity activity, UnblockUserTask lookupTask) {
        // Retry copy; it shares the same weak references and keeps retryCount, so the attempt
        // count survives across clones.
        super();
        this.activity = activity;
        activityRef = lookupTask.activityRef;
        spinnerRef = lookupTask.spinnerRef;
        userId = lookupTask.userId;
        retryCount = lookupTask.retryCount;
    }
    
    @Override
    protected void onPreExecute() {
        // show ui
        if (spinnerRef != null) {
            // If the spinner has already been collected, the task cancels, and onPostExecute is
            // then skipped.
            final SpinnerOverlay spinner = spinnerRef.get();
            if (spinner != null) {
                spinner.setBackgroundEnabled(false);
                spinner.show();
            } else {
                cancel(true);
            }
        } else {
            cancel(true);
        }
    }
    
    @Override
    protected Result<Boolean> doInBackground(Void... params) {
        if (activityRef != null) {
            final Activity activity = activityRef.get();
            if (activity != null) {
                // background task
                try {
                    // reauth based on retry number
                    if (retryCount > 1) {
                        // Re-authenticates only from the third attempt onward (retryCount 2 or
                        // more).
                        AuthHelper.authenticate(activity, BON.getSessionUserId(), BON.getAuthToken(), false);
                    }
                    
                    final JSONObject jsonObject = WebApi.doUnblockUser(userId);
                    // A null response or a missing or false success flag counts as failure.
                    final boolean result = (jsonObject != null)
                                    && jsonObject.optBoolean(BON.getResString(R.string.json_success));
                    
                    // return a boolean result
                    return new Result<>(result);
                } catch (Exception e) {
                    return new Result<>(e);
                }
            } else { cancel(true); }
        } else { cancel(true); }
        // Reached only after cancel, so this null never reaches onPostExecute.
        return null;
    }
    
    @Override
    protected void onPostExecute(Result<Boolean> result) {
        // stop if cancelled
        if (isCancelled()) {
            return;
        }

        // Results are dropped when either the screen or the spinner has been collected.
        if (activityRef != null && spinnerRef != null) {
            Activity activity = activityRef.get();
            SpinnerOverlay spinner = spinnerRef.get();
            if (activity != null && spinner != null) {
                // process result
                if (result != null && Boolean.TRUE.equals(result.getValue())) {
                    // unblock successful--reload user feed
                    this.activity.loadFeeds(true);
                } else {
                    // retry?
                    if (retryCount > BON.getIntegerRes(R.integer.def_num_retries)) {
                        // show the retry prompt
                        final UnblockUserTask unblockTask = new UnblockUserTask(this.activity,this);
                        // The prompt's task already has retryCount above the limit, so if it fails
                        // the prompt shows again without further automatic retries.
                        final RetryUnblockListener retryListener = new RetryUnblockListener(this,unblockTask);
                        final CancelUnblockListener cancelListener = new CancelUnblockListener(this,spinner);
                        ReportDialogs.showRetryPrompt(activity, BON.getResString(R.string.dialog_title_timeout),
                                BON.getResString(R.string.dialog_timeout), BON.getResString(R.string.dialog_try_again),
                                BON.getResString(R.string.dialog_cancel), retryListener, cancelListener, true);
                    } else {
                        // retry
                        retryCount++;
                        // retryCount is bumped before cloning so the clone inherits it. With a
                        // limit of 3, counts 0 to 4 run automatically, 5 attempts in all, before
                        // the prompt.
                        new UnblockUserTask(this.activity,this).execute();
                    }
                }
            }
            
        }
    }
    
} // end UnblockUserTask class
