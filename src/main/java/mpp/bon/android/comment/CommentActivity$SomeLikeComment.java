/*
 * Shared base for the like and unlike tasks. It holds weak references to the spinner, the like
 * button, the count label and the layout around the count, and shows the spinner before the
 * request. Subclasses use updateLikeCount and getLikeButton, and supply the request in
 * doInBackground and the result handling in onPostExecute.
 */
package mpp.bon.android.comment;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.lang.ref.WeakReference;

import chat.android.RetryableTask;
import app.bon.android.util.BONResponse;
import app.bon.android.util.SpinnerOverlay;
import app.util.tls.Result;

/*
 * Base for tasks that perform a like/unlike request in a separate thread
 * to avoid delays. Most parameters are used instead of the fields so
 * clones can be made easily, different parts of the operation can
 * then be performed by clones as necessary.
 */
public abstract class CommentActivity$SomeLikeComment extends RetryableTask<Integer, Result<BONResponse>> {
    final CommentActivity owner;
    private WeakReference<SpinnerOverlay> helperRef;
    private WeakReference<Button> buttonRef;
    private WeakReference<TextView> countRef;
    private WeakReference<RelativeLayout> layoutRef;

    /**
     * Sent with the request by subclasses and added to their error details.
     */
    protected long commentId;

    public CommentActivity$SomeLikeComment(CommentActivity owner,
                         Activity forActivity,
                         SpinnerOverlay loader,
                         Button button,
                         TextView count,
                         RelativeLayout likeLayout,
                         long commentId) {
        super(forActivity);

        this.owner = owner;
        this.helperRef = new WeakReference<>(loader);
        this.buttonRef = new WeakReference<>(button);
        this.countRef = new WeakReference<>(count);
        this.layoutRef = new WeakReference<>(likeLayout);
        this.commentId = commentId;
    }

    public CommentActivity$SomeLikeComment(CommentActivity owner, CommentActivity$SomeLikeComment clonee) {
        super(clonee);

        this.owner = owner;
        this.helperRef = clonee.helperRef;
        this.buttonRef = clonee.buttonRef;
        this.countRef = clonee.countRef;
        this.layoutRef = clonee.layoutRef;
        this.commentId = clonee.commentId;
    }

    /**
     * Calls the base onPreExecute first, then shows the spinner unless the task is already
     * cancelled.
     */
    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        if (!isCancelled() && helperRef != null) {
            SpinnerOverlay loader = helperRef.get();
            if (loader != null) {
                loader.show();
            }
        }
    }

    /**
     * The new count is plus or minus one added to the shown number, with a hidden layout counted
     * as zero. Examples: a visible "3" with add gives 4; a visible "1" with remove gives 0, and
     * the layout becomes invisible; a hidden layout with add gives 1 and is shown. A visible label
     * must hold an integer, or parseInt throws.
     */
    protected void updateLikeCount(boolean add) {
        if (countRef != null && layoutRef != null) {
            TextView countLabel = countRef.get();
            RelativeLayout layout = layoutRef.get();
            if (countLabel != null && layout != null) {
                int val = (add ? 1 : -1)
                        + (layout.getVisibility() == View.VISIBLE ? Integer.parseInt(countLabel.getText().toString()) : 0);
                if (val > 0) {
                    countLabel.setText(val + "");
                    layout.setVisibility(View.VISIBLE);
                } else {
                    layout.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    /**
     * Null when the reference is missing or the button has been collected.
     */
    protected Button getLikeButton() {
       return buttonRef == null ? null : buttonRef.get();
    }
}
