/*
 * Posts a reply under a parent comment and, once the server confirms it, reloads the reply list by
 * starting CommentActivity$LoadReplies. onPreExecute captures the input text, empties the input
 * box and shows the send spinner. doInBackground sends the text plus the first queued photo id, if
 * there is one, through ApiRequests.replyToComment. onPostExecute then does one of three things:
 * retries through a clone, reports the failure and puts the text back, or clears the attachments
 * and reloads. Views are held through weak references and checked before each use, and the owning
 * CommentActivity supplies the shared photoQueue.
 */
package mpp.bon.android.comment;

import android.app.Activity;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.lang.ref.WeakReference;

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
 * Task that posts a reply to a comment and then reloads the list of replies.
 */
class CommentActivity$AddReply extends RetryableTask<Integer, Result<BONResponse>> {
    /**
     * Reply text captured in onPreExecute. It is copied into retry clones so a retried post sends
     * the same words after the input box has been emptied, and reportReplyError writes it back
     * into the box.
     */
    private String commentText;
    /**
     * Owning activity. Its photoQueue is read when posting and cleared after success, and it is
     * handed to the follow-up LoadReplies task.
     */
    final CommentActivity owner;
    /**
     * Weak references let the activity's views be collected if the screen goes away while the
     * request runs; each use fetches the view and skips the work when it is null.
     */
    private WeakReference<EditText> editTextRef;
    private WeakReference<ListView> listRef;
    private WeakReference<SpinnerOverlay> helperRef;
    private WeakReference<SpinnerOverlay> sendProgressRef;
    private WeakReference<LinearLayout> thumbReelRef;
    /**
     * Identifiers sent as strings to replyToComment and passed unchanged to LoadReplies for the
     * reload.
     */
    private long feedId;
    private long feedOwnerId;
    private long parentCommentId;

    /**
     * Builds the first attempt; commentText stays null until onPreExecute reads the input box.
     */
    public CommentActivity$AddReply(CommentActivity owner,
                                    Activity forActivity,
                                    EditText editText,
                                    ListView listView,
                                    SpinnerOverlay loader,
                                    SpinnerOverlay sendLoader,
                                    LinearLayout thumbReel,
                                    long parentCommentId,
                                    long feedId,
                                    long feedOwnerId) {
        super(forActivity);

        this.owner = owner;
        this.editTextRef = new WeakReference<>(editText);
        this.listRef = new WeakReference<>(listView);
        this.helperRef = new WeakReference<>(loader);
        this.sendProgressRef = new WeakReference<>(sendLoader);
        this.thumbReelRef = new WeakReference<>(thumbReel);
        this.feedId = feedId;
        this.feedOwnerId = feedOwnerId;
        this.parentCommentId = parentCommentId;
    }

    /**
     * Copy constructor used for retries. It shares the same weak references and keeps the text
     * already captured, so the clone's onPreExecute does not read the input box again.
     */
    public CommentActivity$AddReply(CommentActivity owner,
                                    CommentActivity$AddReply clonee) {
        super(clonee);

        this.owner = owner;
        this.commentText = clonee.commentText;
        this.editTextRef = clonee.editTextRef;
        this.listRef = clonee.listRef;
        this.helperRef = clonee.helperRef;
        this.sendProgressRef = clonee.sendProgressRef;
        this.thumbReelRef = clonee.thumbReelRef;
        this.feedId = clonee.feedId;
        this.feedOwnerId = clonee.feedOwnerId;
        this.parentCommentId = clonee.parentCommentId;
    }

    @Override
    protected void onPreExecute() {
        // save commentInput in case the post has to be retried
        if (editTextRef != null && sendProgressRef != null) {
            EditText editText = editTextRef.get();
            SpinnerOverlay sendLoader = sendProgressRef.get();
            if (editText != null && sendLoader != null) {
                // The null check keeps the first attempt's text. A retry clone arrives with
                // commentText already set, and reading the box again would pick up the empty
                // string that resetInput left there.
                if (commentText == null) {
                    commentText = editText.getText().toString();
                }

                // clear and dismiss IME but leave attachments queued
                // (won't clear photo attachments unless success)
                resetInput(false);

                // The send spinner stays up until onPostExecute sees a confirmed post.
                sendLoader.show();
            } else {
                // views are gone, nothing to post from
                cancel(true);
            }
        } else {
            // views are gone, nothing to post from
            cancel(true);
        }
    }

    /**
     * The photo argument is the first entry of photoQueue.getPhotoIds(false) as a string, or null
     * when the queue is missing or that list is empty; for example ids [812, 915] send "812". When
     * onPreExecute cancelled the task, the result stays null.
     */
    @Override
    protected Result<BONResponse> doInBackground(Void... params) {
        super.doInBackground(params);

        Result<BONResponse> result = null;

        // post message
        if (!isCancelled()) {
            try {
                result =new Result<>( ApiRequests.replyToComment(String.valueOf(parentCommentId),
                        String.valueOf(feedId),
                        String.valueOf(feedOwnerId),
                        commentText,
                        owner.photoQueue != null && owner.photoQueue.getPhotoIds(false).size() >= 1
                                ? String.valueOf(owner.photoQueue.getPhotoIds(false).get(0))
                                : null));
            } catch (Exception e) {
                // A failure is wrapped in the Result rather than thrown, so onPostExecute chooses
                // between reporting and retrying on the UI thread.
                result = new Result<>(e);
            }
        }

        return result;
    }

    /**
     * Does nothing unless the activity and all four views are still alive. A transport failure is
     * reported at once. A response with errors is retried through a clone while isTaskRetryable
     * allows, whatever the kind of the last error, and is reported after that. A clean response
     * must still carry a true success flag before the input is cleared and the list reloaded.
     */
    @Override
    protected void onPostExecute(Result<BONResponse> result) {
        if (editTextRef != null
                && listRef != null
                && helperRef != null
                && sendProgressRef != null) {
            Activity forActivity = getActivity();
            EditText editText = editTextRef.get();
            ListView listView = listRef.get();
            SpinnerOverlay loader = helperRef.get();
            SpinnerOverlay sendLoader = sendProgressRef.get();
            if (forActivity != null
                    && editText != null
                    && listView != null
                    && loader != null
                    && sendLoader != null) {
                if (result.hasError()) {
                    reportReplyError(forActivity, result.getValue(), result.getException(), "PostExec$0", editText);
                } else {
                    BONResponse resp = result.getValue();
                    if (resp.hasErrors()) {
                        if (isTaskRetryable()) {
                            retryTask(true);
                        } else {
                            // Uses the connection-reset exception when the response has one,
                            // otherwise wraps the error summary, so the crash report carries the
                            // underlying cause.
                            reportReplyError(forActivity,
                                    resp,
                                    resp.hasConnectionReset() ? resp.getResetException() : new IllegalStateException(resp.getErrorSummary()),
                                    "PostExec$1",
                                    editText);
                        }
                    } else {
                        try {
                            // getBody holds the JSON reply here. A post counts only when
                            // success is true.
                            JSONObject postedResp = new JSONObject(resp.getBody());
                            // optBoolean turns a missing or non-boolean success key into false,
                            // and that counts as a failed post.
                            if (postedResp.optBoolean(BON.getResString(R.string.json_success), false)) {
                                // hide the posting spinner
                                sendLoader.hide();

                                // clear input, remove thumbs and dismiss IME
                                resetInput(true);

                                // reload
                                loader.setOpaque( false);
                                // The list spinner is shown non-opaque over the current list while
                                // the reload runs; LoadReplies hides it once the new list is in
                                // place.
                                loader.show();
                                // Reloads the whole reply list with -1 as the cursor, the same
                                // start value CommentActivity.onCreate passes when it first opens
                                // a reply list. LoadReplies builds a fresh adapter, so the new
                                // reply appears in its sorted place.
                                new CommentActivity$LoadReplies(owner,
                                        forActivity,
                                        loader,
                                        listView,
                                        parentCommentId,
                                        feedId,
                                        feedOwnerId,
                                        -1).execute();
                            } else {
                                // stay seated
                                reportReplyError(forActivity,
                                        resp,
                                        new IllegalStateException("success:false"),
                                        "PostExec$2",
                                        editText);
                            }
                        } catch (Exception e) {
                            // stay seated
                            reportReplyError(forActivity, resp, e, "PostExec$3", editText);
                        }
                    }
                }
            }
        }
    }

    /**
     * Sends a crash report tagged "AddReply." plus the caller's code, writes the captured text
     * back into the input box so nothing typed is lost, and shows a generic message. It does not
     * touch photoQueue.
     */
    private void reportReplyError(Activity forActivity,
                                  BONResponse resp,
                                  Exception e,
                                  String code,
                                  EditText editText) {
        JSONObject details = getTaskDetailsForErr(resp, "AddReply." + code);
        BONErrorHandler.reportCrash(forActivity, Thread.currentThread(), new IllegalStateException(e), details);

        // set text back so user can edit and retry
        editText.setText(commentText);

        // warn user with generic message, they need to retry at least
        ReportDialogs.showMessage(forActivity, "An error has occurred while posting your comment. Please try again later.");
    }

    /**
     * Empties the input box, drops its focus and removes the thumbnail views from the reel. When
     * clearAttachments is true it also clears the finished entries of photoQueue. It is called
     * with false before posting, which keeps an upload queued for a retry, and with true after a
     * confirmed post. Nothing happens if the input box has been collected.
     */
    private void resetInput(boolean clearAttachments) {
        if (editTextRef != null) {
            EditText editText = editTextRef.get();
            if (editText != null) {
                editText.setText(null);
                editText.clearFocus();  // keyboard disappears

                // remove photo thumbnails
                if (thumbReelRef != null && thumbReelRef.get() != null) {
                    thumbReelRef.get().removeAllViews();
                }

                // reset upload queue state
                if (clearAttachments) {
                    owner.photoQueue.clearFinished(false);
                }
            }
        }
    }

    /**
     * Returns a copy built by the clone constructor, sharing the views and keeping the captured
     * text.
     */
    @Override
    protected RetryableTask<Integer, Result<BONResponse>> createClone() {
        return new CommentActivity$AddReply(owner, this);
    }
}
