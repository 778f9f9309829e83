/*
 * Fetches a single comment by id, stores it as the activity's commentRoot, and then hands over to
 * CommentActivity$LoadReplies to fetch and show the replies under it. CommentActivity starts it
 * when a reply list is opened without the root comment in the intent. doInBackground calls
 * ApiRequests.getFeedComment. onPostExecute retries retryable errors through a clone, reports
 * other failures with a cancel-or-retry dialog, and on success starts LoadReplies from this task
 * so the spinner, list and ids carry over.
 */
package mpp.bon.android.comment;

import android.app.Activity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.ListView;

import java.lang.ref.WeakReference;

import chat.android.RetryableTask;
import app.android.json.JSONCommentItem;
import app.bon.android.util.ApiRequests;
import app.bon.android.util.BONErrorHandler;
import app.bon.android.util.BONResponse;
import app.bon.android.util.ReportDialogs;
import app.bon.android.util.SpinnerOverlay;
import app.util.tls.Result;

import org.json.JSONObject;

/**
     * Task to retrieve details about a comment and then load its replies.
     * Most parameters are used instead of the fields so clones can be made
     * easily, different parts of the operation can then be performed by
     * clones as necessary.
     */
    class CommentActivity$LoadCommentDetails extends RetryableTask<Integer, Result<BONResponse>> {
        /**
         * Activity whose commentRoot is written; it is also passed to the follow-up LoadReplies.
         */
        final CommentActivity owner;
        /**
         * Held only to pass on. This task never touches the spinner or the list; LoadReplies reads
         * them through these same references.
         */
        WeakReference<SpinnerOverlay> helperRef;
        WeakReference<ListView> listRef;
        /**
         * Forwarded to LoadReplies, where true scrolls the list to position 1; it is also written
         * into the error details.
         */
        boolean newComment;
        long commentId;
        long feedId;
        long feedOwnerId;
        /**
         * Forwarded to LoadReplies, which uses it as its reply cursor.
         */
        long lastCommentId;

        /**
         * Shortest form, with newComment set to false.
         */
        public CommentActivity$LoadCommentDetails(CommentActivity owner,
                                                  Activity forActivity,
                                                  SpinnerOverlay loader,
                                                  ListView commentList,
                                                  long commentId,
                                                  long feedId,
                                                  long feedOwnerId,
                                                  long lastCommentId) {
            this(owner,
                    forActivity,
                    loader,
                    commentList,
                    false,
                    commentId,
                    feedId,
                    feedOwnerId,
                    lastCommentId);
        }

        /**
         * Adds newComment and passes no refresh layout.
         */
        public CommentActivity$LoadCommentDetails(CommentActivity owner,
                                                  Activity forActivity,
                                                  SpinnerOverlay loader,
                                                  ListView commentList,
                                                  boolean newComment,
                                                  long commentId,
                                                  long feedId,
                                                  long feedOwnerId,
                                                  long lastCommentId) {
            this(owner,
                    forActivity,
                    loader,
                    null,
                    commentList,
                    newComment,
                    commentId,
                    feedId,
                    feedOwnerId,
                    lastCommentId);
        }

        /**
         * Full form; the spinner and list are wrapped in weak references.
         */
        public CommentActivity$LoadCommentDetails(CommentActivity owner,
                                                  Activity forActivity,
                                                  SpinnerOverlay loader,
                                                  SwipeRefreshLayout refreshLayout,
                                                  ListView commentList,
                                                  boolean newComment,
                                                  long commentId,
                                                  long feedId,
                                                  long feedOwnerId,
                                                  long lastCommentId) {
            super(forActivity);

            this.owner = owner;
            this.helperRef = new WeakReference<>(loader);
            this.listRef = new WeakReference<>(commentList);
            this.newComment = newComment;
            this.commentId = commentId;
            this.feedId = feedId;
            this.feedOwnerId = feedOwnerId;
            this.lastCommentId = lastCommentId;
        }

        /**
         * Copy constructor for retries, sharing the same weak references and ids.
         */
        public CommentActivity$LoadCommentDetails(CommentActivity owner, CommentActivity$LoadCommentDetails clonee) {
            super(clonee);
            this.owner = owner;
            this.helperRef = clonee.helperRef;
            this.listRef = clonee.listRef;
            this.newComment = clonee.newComment;
            this.commentId = clonee.commentId;
            this.feedId = clonee.feedId;
            this.feedOwnerId = clonee.feedOwnerId;
            this.lastCommentId = clonee.lastCommentId;
        }

        /**
         * Ids are sent as strings. If the task was cancelled, the result stays null.
         */
        @Override
        protected Result<BONResponse> doInBackground(Void... params) {
            super.doInBackground(params);

            BONResponse resp;
            Result<BONResponse> result = null;

            // load details for a particular comment/reply
            if (!isCancelled()) {
                try {
                    resp = ApiRequests.getFeedComment(String.valueOf(commentId),
                            String.valueOf(feedId),
                            String.valueOf(feedOwnerId));
                    result = new Result<>(resp);
                } catch (Exception e) {
                    // The exception travels in the Result so onPostExecute can report it on the UI
                    // thread.
                    result = new Result<>(e);
                }
            }

            return result;
        }

        /**
         * Checks only that the activity is alive; a collected list or spinner is left for
         * LoadReplies to notice.
         */
        @Override
        protected void onPostExecute(Result<BONResponse> result) {
            Activity forActivity = getActivity();

            if (forActivity != null) {
                if (result.hasException()) {
                    reportDetailsError(forActivity,
                            result.getValue(),
                            result.getException(),
                            "PostExec$0");
                } else {
                    BONResponse resp = result.getValue();
                    // A response with errors is retried through a clone while both the task and
                    // its last error are retryable; otherwise the failure is reported.
                    if (resp.hasErrors()) {
                        if (isTaskRetryable() && resp.isLastErrorRetryable()) {
                            retryTask(true);
                        } else {
                            reportDetailsError(forActivity,
                                    resp,
                                    resp.hasConnectionReset() ? resp.getResetException() : new IllegalStateException(resp.getErrorSummary()),
                                    "PostExec$1");
                        }
                    } else {
                        // The body is parsed and stored on the owner before LoadReplies starts,
                        // because LoadReplies adds owner.commentRoot into the reply list. A parse
                        // failure lands in the catch and is reported as PostExec$3.
                        try {
                            // add root item
                            owner.commentRoot = new JSONCommentItem(resp.getBody());
                            // continue by loading list of replies which exist under this comment
                            new CommentActivity$LoadReplies(owner, this).execute();
                        } catch (Exception e) {
                            reportDetailsError(forActivity,
                                    resp,
                                    e,
                                    "PostExec$3");
                        }
                    }
                }
            }
        }

        /**
         * Sends a crash report tagged "LoadCommentDetails." plus the code, with newComment added
         * to the details. It then shows a dialog whose Cancel button gets a FinishDetailsListener
         * and whose Retry button gets a RetryDetailsListener, both built around this task.
         */
        private void reportDetailsError(Activity forActivity,
                                        BONResponse resp,
                                        Exception e,
                                        String code) {
            JSONObject detail = getTaskDetailsForErr(resp, "LoadCommentDetails." + code);
            try {
                detail.put("newComment", newComment);
            } catch (Exception ee) {
                // oh well
            }
            BONErrorHandler.reportCrash(forActivity, Thread.currentThread(), new IllegalStateException(e), detail);

            // prompt user to cancel or retry
            ReportDialogs.showRetryDialog(
                    forActivity,
                    null,
                    "An error has occurred while loading comments. Please try again later.",
                    "Cancel",
                    "Retry",
                    new FinishDetailsListener(this, forActivity),
                    new RetryDetailsListener(this),
                    false);
        }

        /**
         * Copy used for another attempt.
         */
        @Override
        protected RetryableTask<Integer, Result<BONResponse>> createClone() {
            return new CommentActivity$LoadCommentDetails(owner, this);
        }
    }
