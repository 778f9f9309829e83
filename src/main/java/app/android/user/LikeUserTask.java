/*
 * Sends a like for a feed item on a background thread and acts on the outcome on the main thread.
 * like() posts the feed id and owner id and maps the reply to SUCCESS, ALREADY_LIKE or TIMEOUT.
 * handleResult then shows a toast, raises the parent activity's local like count, or starts a copy
 * of the task to retry. Timeouts retry on their own until retryCount passes the configured limit;
 * after that a choice dialog with RetryLikeListener offers a manual retry.
 */
package app.android.user;

import android.app.Activity;
import android.content.DialogInterface.OnClickListener;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Button;

import java.lang.ref.WeakReference;

import chat.android.BON;
import chat.android.R;
import app.bon.android.util.AuthHelper;
import app.bon.android.util.BONErrorHandler;
import app.bon.android.util.ReportDialogs;
import app.bon.android.util.WebApi;
import app.util.tls.Result;

import org.json.JSONObject;

/**
 * AsyncTask to send a like request
 */
@SuppressWarnings("unchecked")
public class LikeUserTask extends AsyncTask {
    /**
     * Held strongly, unlike the Activity and button; handleResult updates its feedItem and passes
     * it to every retry task.
     */
    final UserActivity userActivity;
    /**
     * Count of automatic re-sends so far; above 1 it triggers re-authentication, above the retry
     * resource it brings up the dialog.
     */
    private int retryCount = 0;
    /**
     * Weak so a pending request does not keep the Activity or button alive; a cleared reference
     * cancels the task.
     */
    WeakReference<Activity> activityRef;
    WeakReference<Button> buttonRef;
    /**
     * Set from execute's arguments in like(); package-visible so RetryLikeListener can send the
     * same pair again.
     */
    String feedId;
    String feedOwnerId;

    /**
     * Instantiate a new task to send a like request
     *
     * @param parent      The UserActivity that is the parent of this task
     * @param mActivity   The user's current Activity
     * @param likeButton The Button that triggered the like
     */
    public LikeUserTask(UserActivity parent, Activity mActivity, Button likeButton) {
        userActivity = parent;
        activityRef = new WeakReference<>(mActivity);
        buttonRef = new WeakReference<>(likeButton);
    }

    /**
     * Same as above, but using an existing LikeUserTask for convenience
     */
    public LikeUserTask(UserActivity parent, LikeUserTask from) {
        // Shares the references and retry count but not the ids, so the caller must pass feedId
        // and feedOwnerId to execute again.
        userActivity = parent;
        activityRef = from.activityRef;
        buttonRef = from.buttonRef;
        retryCount = from.retryCount;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        // execute receives a String[] as its whole varargs array, so the cast holds.
        return like((String[]) params);
    }

    @Override
    protected void onPostExecute(Object result) {
        // AsyncTask skips this when the task was cancelled, so the null returned after
        // cancel(true) never reaches handleResult.
        handleResult((Result<LikeResult>) result);
    }

    /**
     * Using the BONAPI, send the like request
     *
     * @return Result containing the LikeResult or any exception that was thrown
     */
    protected Result<LikeResult> like(String... params) {
        LikeResult likeResult;
        feedId = params[0];
        feedOwnerId = params[1];
        try {
            if (activityRef != null) {
                Activity mActivity = activityRef.get();
                if (mActivity != null) {
                    // Retry authenticating if previous attempts have failed and there is
                    // potential that user is logged out
                    if (retryCount > 1) {
                        // The count is 2 on the third attempt: 0 first, then 1 and 2 after two
                        // automatic retries.
                        AuthHelper.authenticate(mActivity, BON.getSessionUserId(), BON.getAuthToken(), false);
                    }
                    JSONObject json = WebApi.likeFeed(feedId, feedOwnerId);
                    // Parse JSON data (if any assigned)
                    try {
                        // A null reply throws NullPointerException here and becomes TIMEOUT below;
                        // a missing or false success key counts as ALREADY_LIKE.
                        boolean success = json.optBoolean(BON.getResString(R.string.json_success), false);
                        if (success) {
                            likeResult = LikeResult.SUCCESS;
                        }
                        else
                        {
                            likeResult = LikeResult.ALREADY_LIKE;
                        }
                    }
                    catch (Exception ex) {
                        likeResult = LikeResult.TIMEOUT;
                    }
                } else {
                    cancel(true);
                    return null;
                }
            } else {
                cancel(true);
                return null;
            }
        } catch (Exception ex) {
            // Failures in authenticate or likeFeed are reported by handleResult without any retry.
            return new Result<>(ex);
        }
        return new Result<>(likeResult);
    }

    /**
     * Handle the result of the like request
     * @param result Result containing the LikeResult or any exception that was thrown
     */
    protected void handleResult(Result<LikeResult> result) {
        if (!isCancelled()) {
            if (result.hasException()) {
                BONErrorHandler.reportError(Thread.currentThread(), result.getException());
            }
            else if (buttonRef != null && activityRef != null)
            {
                Button mLikeButton = buttonRef.get();
                Activity mActivity = activityRef.get();
                if (mLikeButton != null && mActivity != null) {
                    switch (result.getValue()) {
                        case ALREADY_LIKE:
                            ReportDialogs.showToast("You already like this");
                            break;
                        case SUCCESS:
                            if (userActivity.feedItem != null) {
                                // Only the local copy changes, for example 4 becomes 5; with no
                                // feedItem there is no change and no toast.
                                int likes = (int)userActivity.feedItem.getLikeCount();
                                userActivity.feedItem.setLikeCount(likes + 1);
                                userActivity.feedItem.setLiked(true);
                                ReportDialogs.showToast("You like this");
                            }
                            break;
                        case TIMEOUT:
                            // With the resource at 2, attempts run at counts 0 to 3, and the
                            // fourth timeout, at 3, shows the dialog.
                            if (retryCount > BON.getIntegerRes(R.integer.def_num_retries)) {
                                final LikeUserTask retryTask = new LikeUserTask(userActivity, this);
                                OnClickListener retry = new RetryLikeListener(this, retryTask);

                                ReportDialogs.showChoiceDialog(mActivity, BON.getResString(R.string.dialog_title_timeout),
                                        BON.getResString(R.string.dialog_timeout),
                                        BON.getResString(R.string.dialog_try_again),
                                        BON.getResString(R.string.dialog_cancel), retry,
                                        null, true);
                            } else {
                                // Raised before the copy is made, so the new task inherits the
                                // higher count.
                                retryCount++;
                                new LikeUserTask(userActivity, this).execute(new String[]{feedId, feedOwnerId});
                            }
                            break;
                    }
                    // Runs for each of the three outcomes, even while an automatic retry is still
                    // pending.
                    mLikeButton.setVisibility(View.VISIBLE);
                }
            }
        }
    }
}
