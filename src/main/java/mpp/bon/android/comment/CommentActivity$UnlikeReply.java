package mpp.bon.android.comment;

import android.app.Activity;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import chat.android.RetryableTask;
import app.bon.android.util.ApiRequests;
import app.bon.android.util.BONResponse;
import app.bon.android.util.SpinnerOverlay;
import app.util.tls.Result;

import org.json.JSONObject;

/*
 * Task that performs the reply unlike request in a separate thread
 * to avoid delays. Most parameters are used instead of the fields so
 * clones can be made easily, different parts of the operation can
 * then be performed by clones as necessary.
 */
public class CommentActivity$UnlikeReply extends CommentActivity$UnlikeComment {
    final CommentActivity owner5;
    /**
     * Id of the reply being unliked. commentId in the base class holds the root comment.
     */
    private long replyId;

    public CommentActivity$UnlikeReply(CommentActivity owner,
                                       Activity forActivity,
                                       SpinnerOverlay loader,
                                       Button button,
                                       TextView count,
                                       RelativeLayout likeLayout,
                                       long replyId,
                                       long commentId) {
        super(owner, forActivity, loader, button, count, likeLayout, commentId);
        this.owner5 = owner;
        this.replyId = replyId;
    }

    public CommentActivity$UnlikeReply(CommentActivity owner, CommentActivity$UnlikeReply clonee) {
        super(owner, clonee);
        this.owner5 = owner;
        this.replyId = clonee.replyId;
    }

    /**
     * Sends reply id, root comment id, feed id and feed owner id. This override does not call the
     * base doInBackground or check isCancelled.
     */
    @Override
    protected Result<BONResponse> doInBackground(Void... params) {
        Result<BONResponse> result = null;

        try {
            result = new Result<>( ApiRequests.unlikeReply(this.replyId, commentId, owner5.feedId, owner5.feedOwnerId));
        } catch (Exception e) {
            result = new Result<>(e);
        }

        return result;
    }

    /**
     * Wraps the reply id as extra detail and prefixes the code. The base adds its own prefix, so a
     * code reads, for example, UnlikeComment.UnlikeReply.PostExec$1.
     */
    @Override
    protected void reportUnlikeError(Activity forActivity, BONResponse resp, Exception e, String code, JSONObject otro) {
        // pass the replyId along as extra detail
        JSONObject details = otro != null ? otro : new JSONObject();
        try {
            details.put("replyId", this.replyId);
        } catch (Exception ee) {
            // oh well
        }

        super.reportUnlikeError(forActivity, resp, e, "UnlikeReply." + code, details);
    }

    @Override
    protected RetryableTask<Integer, Result<BONResponse>> createClone() {
        return new CommentActivity$UnlikeReply(owner5, this);
    }
}
