/*
 * Refreshes a reply list by fetching the newest page of replies for commentId and comparing its
 * first id with topReplyId. Newer replies are inserted right below the root comment when
 * topReplyId is still in the page. When it is missing, CommentActivity$LoadReplies reloads the
 * list with the same progress views, and when nothing is newer the list stays. Failures are
 * retried via clones where allowed; otherwise they are logged and the progress views hidden, with
 * no dialog.
 */
package mpp.bon.android.comment;

import android.app.Activity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.ListView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import chat.android.RetryableTask;
import app.android.json.JSONCommentItem;
import app.android.json.JSONReplyItem;
import app.android.json.JSONReplyListItem;
import app.bon.android.util.ApiRequests;
import app.bon.android.util.BONErrorHandler;
import app.bon.android.util.BONResponse;
import app.bon.android.util.SpinnerOverlay;
import app.util.tls.Result;

import org.json.JSONObject;

/**
     * Task to refresh the list of replies associated with a comment.
     * Most parameters are used instead of the fields so clones can be
     * made easily, different parts of the operation can then be
     * performed by clones as necessary.
     */
    class CommentActivity$RefreshReplies extends RetryableTask<Integer, Result<BONResponse>> {
        final CommentActivity owner;
        private WeakReference<SpinnerOverlay> helperRef;
        private WeakReference<SwipeRefreshLayout> refreshRef;
        private WeakReference<ListView> listRef;
        private long commentId;
        private long feedId;
        private long feedOwnerId;
        /**
         * Newest reply id in the list when the refresh began; larger ids count as new.
         */
        private long topReplyId;

        /**
         * Reached only via the public constructor below, which passes a null spinner, so helperRef
         * wraps null rather than being null.
         */
        private CommentActivity$RefreshReplies(CommentActivity owner,
                              Activity forActivity,
                              ListView replyList,
                              SpinnerOverlay loader,
                              SwipeRefreshLayout refreshLayout,
                              long commentId,
                              long feedId,
                              long feedOwnerId,
                              long topReplyId) {
            super(forActivity);

            this.owner = owner;
            this.listRef = new WeakReference<>(replyList);
            this.helperRef = new WeakReference<>(loader);
            this.refreshRef = new WeakReference<>(refreshLayout);
            this.commentId = commentId;
            this.feedId = feedId;
            this.feedOwnerId = feedOwnerId;
            this.topReplyId = topReplyId;
        }

        public CommentActivity$RefreshReplies(CommentActivity owner,
                              Activity forActivity,
                              ListView replyList,
                              SwipeRefreshLayout refreshLayout,
                              long commentId,
                              long feedId,
                              long feedOwnerId,
                              long topReplyId) {
            this(owner,
                    forActivity,
                    replyList,
                    null,
                    refreshLayout,
                    commentId,
                    feedId,
                    feedOwnerId,
                    topReplyId);
        }

        /**
         * Copy constructor for retries, sharing references and ids.
         */
        public CommentActivity$RefreshReplies(CommentActivity owner, CommentActivity$RefreshReplies clonee) {
            super(clonee);

            this.owner = owner;
            this.listRef = clonee.listRef;
            this.helperRef = clonee.helperRef;
            this.refreshRef = clonee.refreshRef;
            this.commentId = clonee.commentId;
            this.feedId = clonee.feedId;
            this.feedOwnerId = clonee.feedOwnerId;
            this.topReplyId = clonee.topReplyId;
        }

        /**
         * Shows the spinner only when one was supplied.
         */
        @Override
        protected void onPreExecute() {
            if (helperRef != null) {
                SpinnerOverlay loader = helperRef.get();
                if (loader != null) {
                    loader.show();
                }
            }
        }

        @Override
        protected Result<BONResponse> doInBackground(Void... params) {
            super.doInBackground(params);

            BONResponse resp;
            Result<BONResponse> result = null;
            if (!isCancelled()) {
                try {
                    // Long.MAX_VALUE is the cursor here, matching the value the full reload passes
                    // to LoadReplies.
                    resp = ApiRequests.getCommentReplies(String.valueOf(commentId),
                            String.valueOf(feedId),
                            String.valueOf(feedOwnerId),
                            String.valueOf(Long.MAX_VALUE));
                    result = new Result<>(resp);
                } catch (Exception e) {
                    result = new Result<>(e);
                }
            }

            return result;
        }

        /**
         * Needs the list, the activity and at least one progress view alive.
         */
        @Override
        protected void onPostExecute(Result<BONResponse> result) {
            if (listRef != null
                    && (helperRef != null
                    || refreshRef != null)) {
                Activity forActivity = getActivity();
                ListView replyList = listRef.get();
                SpinnerOverlay loader = helperRef == null ? null : helperRef.get();
                SwipeRefreshLayout refreshLayout = refreshRef == null ? null : refreshRef.get();
                if (forActivity != null
                        && replyList != null
                        && (loader != null
                        || refreshLayout != null)) {
                    if (result.hasException()) {
                        reportRefreshError(forActivity,
                                result.getValue(),
                                result.getException(),
                                "PostExec$0");
                    } else {
                        BONResponse resp = result.getValue();
                        if (resp.hasErrors()) {
                            if (isTaskRetryable() && resp.isLastErrorRetryable()) {
                                retryTask(true);
                            } else {
                                reportRefreshError(forActivity,
                                        resp,
                                        resp.hasConnectionReset() ?
                                            resp.getResetException() :
                                            new IllegalStateException(resp.getErrorMessage()),
                                        "PostExec$1");
                            }
                        } else {
                            try {
                                JSONReplyListItem list = new JSONReplyListItem(resp.getBody());
                                // With no replies in the page, nothing is inserted and the
                                // progress views are hidden.
                                if (list.getReplies() != null
                                        && list.getReplies().size() > 0) {
                                    // check if we already have the new replies
                                    long serverTopId = list.getReplies().get(0).getId();
                                    // Example: with topReplyId 40 and server ids [44, 42, 40], 40
                                    // is present, so 42 and 44 are inserted. With [50, 47, 45] it
                                    // is absent, and a full LoadReplies runs with newComment
                                    // false.
                                    if (topReplyId < serverTopId) {
                                        // there are newer replies; is our top one still in this page?
                                        boolean oldOneExists = false;
                                        for (JSONReplyItem next : list.getReplies()) {
                                            if (next.getId() == topReplyId) {
                                                oldOneExists = true;
                                                break;
                                            }
                                        }

                                        // Returning leaves both progress views showing;
                                        // LoadReplies hides them when it finishes.
                                        if (!oldOneExists) {
                                            // top reply not in the latest page, reload the whole list
                                            new CommentActivity$LoadReplies(
                                                    owner,
                                                    forActivity,
                                                    loader,
                                                    refreshLayout,
                                                    replyList,
                                                    false,
                                                    commentId,
                                                    feedId,
                                                    feedOwnerId,
                                                    Long.MAX_VALUE
                                            ).execute();

                                            // do not hide progress bar until task completes
                                            return;
                                        } else {
                                            // prepend the newer replies one at a time, below the root comment
                                            ArrayList<JSONReplyItem> toInsert = new ArrayList<>();
                                            // Stops at the first id not above topReplyId, which
                                            // relies on the page being newest-first.
                                            for (JSONReplyItem next : list.getReplies()) {
                                                if (next.getId() > topReplyId) {
                                                    toInsert.add(next);
                                                } else {
                                                    break;
                                                }
                                            }
                                            // Reverse order at index 1 places 42 and then 44,
                                            // leaving [root, 44, 42, 40, ...].
                                            for (int i = toInsert.size() - 1; i >= 0; i--) {
                                                ((CommentListAdapter) owner.adapter).addItem((JSONCommentItem) toInsert.get(i), 1);
                                            }

                                            owner.adapter.notifyDataSetChanged();
                                            // Scrolls to the top so the new replies are in view.
                                            replyList.setSelectionFromTop(0, 0);
                                        }
                                    }
                                }

                                if (loader != null) {
                                    loader.hide();
                                }
                                if (refreshLayout != null) {
                                    refreshLayout.setRefreshing(false);
                                }
                            } catch (Exception e) {
                                reportRefreshError(forActivity,
                                        resp,
                                        e,
                                        "PostExec$2");
                            }
                        }
                    }
                }
            }
        }

        /**
         * Adds topReplyId as "CurrentTopId", sends the crash report and hides whichever progress
         * view is still alive; no dialog is shown.
         */
        private void reportRefreshError(Activity forActivity,
                                        BONResponse resp,
                                        Exception e,
                                        String code) {
            JSONObject details = getTaskDetailsForErr(resp, "RefreshReplies." + code);
            try {
                details.put("CurrentTopId", topReplyId);
            } catch (Exception ee) {
                // oh well
            }
            BONErrorHandler.reportCrash(forActivity, Thread.currentThread(), new IllegalStateException(e), details);
            if (helperRef != null && helperRef.get() != null) {
                helperRef.get().hide();
            }
            if (refreshRef != null && refreshRef.get() != null) {
                refreshRef.get().setRefreshing(false);
            }
        }

        /**
         * Copy used for another attempt.
         */
        @Override
        protected RetryableTask<Integer, Result<BONResponse>> createClone() {
            return new CommentActivity$RefreshReplies(owner, this);
        }
    }
