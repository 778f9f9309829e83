/*
 * Likes a comment in the background, or the root comment when CommentActivity shows replies, then
 * updates the like button and count. doInBackground calls ApiRequests.likeComment with the comment
 * id and the owner's feedId. onPostExecute retries retryable errors through a clone and reports
 * other failures. On a usable answer it switches the button to the unlike label, and raises the
 * count when the server confirmed success. The view handling comes from
 * CommentActivity$SomeLikeComment, and CommentActivity$LikeReply extends this class with reply
 * ids.
 */
package mpp.bon.android.comment;

import android.app.Activity;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import chat.android.BON;
import chat.android.R;
import chat.android.RetryableTask;
import app.bon.android.util.ApiRequests;
import app.bon.android.util.BONErrorHandler;
import app.bon.android.util.BONResponse;
import app.bon.android.util.ReportDialogs;
import app.bon.android.util.SpinnerOverlay;
import app.util.tls.Result;

import org.json.JSONObject;

/*
 * Task that performs the like request in a separate thread
 * to avoid delays. Most parameters are used instead of the fields so
 * clones can be made easily, different parts of the operation can
 * then be performed by clones as necessary.
 *
 * Subclasses should override the createClone and reportLikeError methods.
 */
public class CommentActivity$LikeComment extends CommentActivity$SomeLikeComment {
    /**
     * Kept beside the base class's owner so this class can read feedId and build clones.
     */
    final CommentActivity owner2;

    public CommentActivity$LikeComment(CommentActivity owner,
                                       Activity forActivity,
                                       SpinnerOverlay loader,
                                       Button button,
                                       TextView count,
                                       RelativeLayout likeLayout,
                                       long commentId) {
        super(owner, forActivity, loader, button, count, likeLayout, commentId);
        this.owner2 = owner;
    }

    /**
     * Copy constructor used for retries; the base class carries over the view references and the
     * comment id.
     */
    public CommentActivity$LikeComment(CommentActivity owner, CommentActivity$LikeComment clonee) {
        super(owner, clonee);
        this.owner2 = owner;
    }

    @Override
    protected Result<BONResponse> doInBackground(Void... params) {
        super.doInBackground(params);

        Result<BONResponse> result = null;
        if (!isCancelled()) {
            try {
                result = new Result<>( ApiRequests.likeComment(this.commentId, owner2.feedId));
            } catch (Exception e) {
                result = new Result<>(e);
            }
        }

        return result;
    }

    /**
     * Works only while both the activity and the like button are alive. A retry needs both a
     * retryable task and a retryable last error.
     */
    @Override
    protected void onPostExecute(Result<BONResponse> result) {
        Activity forActivity = getActivity();
        Button b = getLikeButton();

        if (forActivity != null && b != null) {
            if (result.hasException()) {
                reportLikeError(forActivity, result.getValue(), result.getException(), "PostExec$0", null);
            } else {
                BONResponse resp = result.getValue();
                if (resp.hasErrors()) {
                    if (isTaskRetryable() && resp.isLastErrorRetryable()) {
                        retryTask(true);
                    } else {
                        reportLikeError(forActivity,
                                resp,
                                resp.hasConnectionReset() ? resp.getResetException() : new IllegalStateException(resp.getErrorSummary()),
                                "PostExec$1",
                                null);
                    }
                } else {
                    try {
                        // optBoolean turns a missing or non-boolean success key into false.
                        boolean success = new JSONObject(resp.getBody()).optBoolean(BON.getResString(R.string.json_success), false);
                        // A false success is reported only when the button does not already show
                        // the like label. With the like label showing, the else branch switches
                        // the button to unlike without changing the count.
                        if (!success && !b.getText().equals(BON.getResString(R.string.comment_item_like))) {
                            JSONObject errResp = new JSONObject();
                            try {
                                // The raw body goes into the extra details under "rawresp" so the
                                // report shows what the server sent.
                                errResp.put("rawresp", resp.getRawBody());
                            } catch (Exception e) {
                                // oh well
                            }
                            reportLikeError(forActivity,
                                    resp,
                                    new IllegalStateException("success false"),
                                    "PostExec$2",
                                    errResp);
                        } else {
                            // only count the like when the server confirmed it
                            if (success) {
                                updateLikeCount(true);
                            }
                            // Reached on a confirmed like or when the button showed the like
                            // label; in both cases the button now offers unlike.
                            b.setText(R.string.comment_item_unlike);
                        }
                    } catch (Exception e) {
                        reportLikeError(forActivity, resp, e, "PostExec$3", null);
                    }
                }
            }
        }
    }

    /**
     * Adds the comment id, and any extra object under "otro", to the task details, then sends the
     * crash report. A message is shown only when resp is present and holds only retryable errors,
     * so an exception with no response produces no dialog. CommentActivity$LikeReply overrides
     * this to add its reply id.
     */
    protected void reportLikeError(Activity forActivity,
                                   BONResponse resp,
                                   Exception e,
                                   String code,
                                   JSONObject otro) {
        JSONObject details = getTaskDetailsForErr(resp, "LikeComment." + code);
        try {
            details.put("commentId", commentId);
            if (otro != null) {
                details.put("otro", otro);
            }
        } catch (Exception ee) {
            // oh well
        }
        BONErrorHandler.reportCrash(forActivity, Thread.currentThread(), new IllegalStateException(e), details);

        if (resp != null && resp.hasOnlyRetryableErrors()) {
            ReportDialogs.showMessage(forActivity, "An error has occurred while processing your request. Please try again later.");
        }
    }

    @Override
    protected RetryableTask<Integer, Result<BONResponse>> createClone() {
        return new CommentActivity$LikeComment(owner2, this);
    }
}
