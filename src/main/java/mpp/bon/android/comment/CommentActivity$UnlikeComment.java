/*
 * Removes the user's like from a comment in the background, then switches the button back to the
 * like label, lowering the count when the server confirms. It mirrors CommentActivity$LikeComment
 * on top of CommentActivity$SomeLikeComment. doInBackground calls ApiRequests.unlikeComment with
 * the comment id and the owner's feedId, and onPostExecute retries or reports.
 * CommentActivity$UnlikeReply overrides the request and the error details for replies.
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

public class CommentActivity$UnlikeComment extends CommentActivity$SomeLikeComment {
    /**
     * Kept for its feedId and for building clones.
     */
    final CommentActivity owner4;

    public CommentActivity$UnlikeComment(CommentActivity owner,
                                         Activity forActivity,
                                         SpinnerOverlay loader,
                                         Button button,
                                         TextView count,
                                         RelativeLayout likeLayout,
                                         long commentId) {
        super(owner, forActivity, loader, button, count, likeLayout, commentId);
        this.owner4 = owner;
    }

    /**
     * Copy constructor for retries; the base class carries the views and the comment id.
     */
    public CommentActivity$UnlikeComment(CommentActivity owner, CommentActivity$UnlikeComment clonee) {
        super(owner, clonee);
        this.owner4 = owner;
    }

    @Override
    protected Result<BONResponse> doInBackground(Void... params) {
        super.doInBackground(params);

        Result<BONResponse> result = null;
        if (!isCancelled()) {
            try {
                // Sends the comment id with the owner's feedId; a failure is wrapped in the
                // Result.
                result = new Result<>( ApiRequests.unlikeComment(this.commentId, owner4.feedId));
            } catch (Exception e) {
                result = new Result<>(e);
            }
        }

        return result;
    }

    /**
     * Needs the activity and the button alive. A retry happens only when both the task and its
     * last error are retryable.
     */
    @Override
    protected void onPostExecute(Result<BONResponse> result) {
        Activity forActivity = getActivity();
        Button b = getLikeButton();

        if (forActivity != null && b != null) {
            if (result.hasException()) {
                reportUnlikeError(forActivity, result.getValue(), result.getException(), "PostExec$0", null);
            } else {
                BONResponse resp = result.getValue();
                if (resp.hasErrors()) {
                    if (isTaskRetryable() && resp.isLastErrorRetryable()) {
                        retryTask(true);
                    } else {
                        reportUnlikeError(forActivity,
                                resp,
                                resp.hasConnectionReset() ? resp.getResetException() : new IllegalStateException(resp.getErrorSummary()),
                                "PostExec$1",
                                null);
                    }
                } else {
                    try {
                        boolean success = new JSONObject(resp.getBody()).optBoolean(BON.getResString(R.string.json_success), false);

                        // A false success is reported unless the button already shows the unlike
                        // label. In that case the button flips to the like label and the count
                        // stays unchanged.
                        if (!success && !b.getText().equals(BON.getResString(R.string.comment_item_unlike))) {
                            JSONObject errResp = new JSONObject();
                            try {
                                // The raw body is kept under "rawresp" so the report shows the
                                // server's answer.
                                errResp.put("rawresp", resp.getRawBody());
                            } catch (Exception e) {
                                // oh well
                            }
                            reportUnlikeError(forActivity,
                                    resp,
                                    new IllegalStateException("success false"),
                                    "PostExec$2",
                                    errResp);
                        } else {
                            // only count the unlike when the server confirmed it
                            if (success) {
                                updateLikeCount(false);
                            }
                            // Reached after a confirmed unlike, or while the unlike label was
                            // showing.
                            b.setText(R.string.comment_item_like);
                        }
                    } catch (Exception e) {
                        reportUnlikeError(forActivity, resp, e, "PostExec$3", null);
                    }
                }
            }
        }
    }

    /**
     * Unlike LikeComment.reportLikeError, this shows the message on every call, including for an
     * exception with no response.
     */
    protected void reportUnlikeError(Activity forActivity,
                                     BONResponse resp,
                                     Exception e,
                                     String code,
                                     JSONObject otro) {
        JSONObject details = getTaskDetailsForErr(resp, "UnlikeComment." + code);
        try {
            details.put("commentId", this.commentId);
            if (otro != null) {
                details.put("otro", otro);
            }
        } catch (Exception ee) {
            // oh well
        }
        BONErrorHandler.reportCrash(forActivity, Thread.currentThread(), new IllegalStateException(e), details);
        ReportDialogs.showMessage(forActivity, "An error has occurred while processing your request. Please try again later.");
    }

    /**
     * Copy used for another attempt.
     */
    @Override
    protected RetryableTask<Integer, Result<BONResponse>> createClone() {
        return new CommentActivity$UnlikeComment(owner4, this);
    }
}
