/*
 * Fetches the next page of replies while the user scrolls a reply list and appends it to the
 * activity's adapter. onPreExecute marks the list as loading and replaces trailing loading or
 * empty rows with a single loading row. doInBackground asks ApiRequests.getCommentReplies for
 * replies after lastReplyId. onPostExecute updates the has-more tag, swaps the loading rows for
 * the new replies, sorts them and clears the loading tag. Failures are retried while the task
 * allows, or end in a dialog. CommentActivity.loadMoreComments starts it in reply mode.
 */
package mpp.bon.android.comment;

import android.app.Activity;
import android.widget.ListView;

import java.lang.ref.WeakReference;

import chat.android.BON;
import chat.android.R;
import chat.android.RetryableTask;
import app.android.json.ItemType;
import app.android.json.JSONCommentItem;
import app.android.json.JSONListItem;
import app.android.json.JSONReplyItem;
import app.android.json.JSONReplyListItem;
import app.bon.android.util.ApiRequests;
import app.bon.android.util.BONErrorHandler;
import app.bon.android.util.BONResponse;
import app.bon.android.util.ReportDialogs;
import app.util.tls.Result;

import org.json.JSONObject;

/**
     * Task to fetch additional list of replies for a
     * comment when scrolling through a list. Most
     * parameters are used instead of the fields so clones
     * can be made easily, different parts of the operation
     * can then be performed by clones as necessary.
     */
    class CommentActivity$LoadMoreReplies extends RetryableTask<Integer, Result<BONResponse>> {
        /**
         * Activity whose adapter is edited here and whose pageSize decides whether more pages
         * remain.
         */
        final CommentActivity owner;
        /**
         * reportMoreError reads it to choose which response goes into the error details.
         */
        BONResponse response = null;
        private WeakReference<ListView> listRef;
        private long commentId;
        private long feedId;
        private long feedOwnerId;
        /**
         * Id of the list's last row when loadMoreComments ran, sent as the cursor.
         */
        private long lastReplyId;

        public CommentActivity$LoadMoreReplies(CommentActivity owner,
                               Activity forActivity,
                               ListView commentList,
                               long commentId,
                               long feedId,
                               long feedOwnerId,
                               long lastReplyId) {
            super(forActivity);

            this.owner = owner;
            this.listRef = new WeakReference<>(commentList);
            this.commentId = commentId;
            this.feedId = feedId;
            this.feedOwnerId = feedOwnerId;
            this.lastReplyId = lastReplyId;
        }

        /**
         * Copy constructor for retries, with the same list reference and cursor.
         */
        public CommentActivity$LoadMoreReplies(CommentActivity owner, CommentActivity$LoadMoreReplies clonee) {
            super(clonee);

            this.owner = owner;
            this.listRef = clonee.listRef;
            this.commentId = clonee.commentId;
            this.feedId = clonee.feedId;
            this.feedOwnerId = clonee.feedOwnerId;
            this.lastReplyId = clonee.lastReplyId;
        }

        /**
         * Sets tag_loading first so onScroll does not start another page while this one runs.
         * Example: rows [root, r1, r2, LOADING, EMPTY] lose EMPTY and then LOADING, and end as
         * [root, r1, r2, LOADING]. A collected list cancels the task instead.
         */
        @Override
        protected void onPreExecute() {
            if (listRef != null) {
                ListView commentList = listRef.get();
                if (commentList != null) {
                    commentList.setTag(R.string.tag_loading, true);
                    // remove all previous loading items
                    while (owner.adapter.getCount() > 0
                            && (((JSONCommentItem) owner.adapter.getItem(owner.adapter.getCount() - 1)).isLoading()
                            || ((JSONCommentItem) owner.adapter.getItem(owner.adapter.getCount() - 1)).isEmpty() )) {
                        owner.adapter.removeItem((JSONListItem) owner.adapter.getItem(owner.adapter.getCount() - 1));
                    }
                    owner.adapter.addItem(new JSONCommentItem(ItemType.LOADING));
                } else {
                    // list view is gone, nothing to load into
                    cancel(true);
                }
            } else {
                // list view is gone, nothing to load into
                cancel(true);
            }
        }

        /**
         * Returns null when onPreExecute cancelled the task.
         */
        @Override
        protected Result<BONResponse> doInBackground(Void... params) {
            super.doInBackground(params);

            Result<BONResponse> result = null;
            if (!isCancelled()) {
                try {
                    // get the next page of replies
                    result = new Result<>(ApiRequests.getCommentReplies(String.valueOf(commentId),
                            String.valueOf(feedId),
                            String.valueOf(feedOwnerId),
                            String.valueOf(lastReplyId)));
                } catch (Exception e) {
                    result = new Result<>(e);
                }
            }

            return result;
        }

        /**
         * Runs only while the activity and the list are alive. A response with errors is retried
         * whenever the task is retryable, whatever the error. Reports from the error branch offer
         * Retry; the other reports show a plain dialog.
         */
        @Override
        protected void onPostExecute(Result<BONResponse> result) {
            if (listRef != null) {
                Activity forActivity = getActivity();
                ListView commentList = listRef.get();
                if (forActivity != null && commentList != null) {
                    if (result.hasError()) {
                        reportMoreError(forActivity,
                                result.getValue(),
                                result.getException(),
                                "PostExec$0",
                                false);
                    } else {
                        BONResponse resp = result.getValue();
                        if (resp.hasErrors()) {
                            if (isTaskRetryable()) {
                                retryTask(true);
                            } else {
                                reportMoreError(forActivity,
                                        resp,
                                        resp.hasConnectionReset()
                                                ? resp.getResetException()
                                                : new IllegalStateException(resp.getErrorSummary()),
                                        "PostExec$1",
                                        true);
                            }
                        } else {
                            try {
                                JSONReplyListItem list = new JSONReplyListItem(resp.getBody());

                                // do we have more comments to load?
                                int actualCount = list.getReplies() == null ? 0 : list.getReplies().size();
                                // Example with pageSize 20: a page of 20 replies keeps paging on,
                                // while 12 or 0 replies stop it.
                                if (actualCount < 1 || actualCount < owner.pageSize) {
                                    commentList.setTag(R.string.tag_hasMoreComments, false);
                                } else {
                                    commentList.setTag(R.string.tag_hasMoreComments, true);
                                }

                                // remove loading items, then insert the new replies
                                while (((JSONCommentItem) owner.adapter.getItem(owner.adapter.getCount() - 1)).isLoading()) {
                                    owner.adapter.removeItem(((CommentListAdapter) owner.adapter).getItem(owner.adapter.getCount() - 1));
                                }
                                for (int i = 0; i < list.getReplies().size(); i++) {
                                    JSONReplyItem reply = list.getReplies().get(i);
                                    // Each reply goes at the end, since the loading items are
                                    // gone, and the sort below decides the final order.
                                    owner.adapter.insert(reply, owner.adapter.getCount());
                                }

                                // Sorting with a JSONReplyItem comparator after appending puts the
                                // new page in order with the rows already shown.
                                // notifyDataSetChanged redraws the list, and clearing tag_loading
                                // lets onScroll ask for the next page.
                                owner.adapter.sort(new JSONReplyItem());
                                owner.adapter.notifyDataSetChanged();
                                commentList.setTag(R.string.tag_loading, false);
                            } catch (Exception e) {
                                reportMoreError(forActivity,
                                        resp,
                                        e,
                                        "PostExec$2",
                                        false);
                            }
                        }
                    }
                }
            }
        }

        /**
         * Sends a crash report with the chosen response and a "was" entry, then shows the message,
         * with the code appended outside production. With retry true the dialog offers Cancel and
         * Retry; otherwise a simple dialog is shown. FinishRepliesListener handles closing in both
         * cases.
         */
        private void reportMoreError(Activity forActivity,
                                     BONResponse resp,
                                     Exception e,
                                     String code,
                                     boolean retry) {
            JSONObject details;
            String which;
            if (response != null) {
                details = getTaskDetailsForErr(response, "LoadMoreReplies." + code + "$0");
                which = "respi";
            } else {
                details = getTaskDetailsForErr(resp, "LoadMoreReplies." + code + "$1");
                which = resp == null ? "neither" : "result";
            }

            try {
                details.put("was", which);
            } catch (Exception ee) {
                // oh well
            }
            BONErrorHandler.reportCrash(forActivity, Thread.currentThread(), new IllegalStateException(e), details);

            // tell user that there was an error
            String message = "An error has occurred while loading comments. Please try again later." +
                    (BON.isProduction() ? "" : " (" + code + ")");
            FinishRepliesListener finish = new FinishRepliesListener(this, forActivity);
            if (retry) {
                ReportDialogs.showRetryDialog(
                        forActivity,
                        null,
                        message,
                        "Cancel",
                        "Retry",
                        finish,
                        new RetryRepliesListener(this),
                        false);
            } else {
                ReportDialogs.showSimpleDialog(
                        forActivity,
                        message,
                        finish,
                        false);
            }
        }

        /**
         * Copy used for another attempt.
         */
        @Override
        protected RetryableTask<Integer, Result<BONResponse>> createClone() {
            return new CommentActivity$LoadMoreReplies(owner, this);
        }
    }
