/*
 * Refreshes the comment list by fetching the newest page of comments and comparing its first id
 * with topCommentId, the newest id already shown. If newer comments exist and the known top is
 * still in the page, only those newer comments are inserted under the feed item. If the known top
 * has dropped out of the page, CommentActivity$LoadFeedComments rebuilds the whole list with the
 * same progress views. If nothing is newer, the list stays as it is. Errors retry through clones
 * where allowed; otherwise they are logged without a dialog and the progress views are hidden.
 */
package mpp.bon.android.comment;

import android.app.Activity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.ListView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import chat.android.RetryableTask;
import app.android.json.JSONCommentItem;
import app.android.json.JSONCommentListItem;
import app.bon.android.util.ApiRequests;
import app.bon.android.util.BONErrorHandler;
import app.bon.android.util.BONResponse;
import app.bon.android.util.SpinnerOverlay;
import app.util.tls.Result;

import org.json.JSONObject;

/**
     * Task to refresh the list of comments associated with
     * a feed item.  Most parameters are used instead of the
     * fields so clones can be made easily, different parts
     * of the operation can then be performed by clones as
     * necessary.
     */
    class CommentActivity$RefreshFeedComments extends RetryableTask<Integer, Result<BONResponse>> {
        final CommentActivity owner;
        private WeakReference<SpinnerOverlay> helperRef;
        private WeakReference<SwipeRefreshLayout> refreshRef;
        private WeakReference<ListView> listRef;
        private long feedId;
        private long feedOwnerId;
        /**
         * Id of the newest comment the list holds; ids greater than it count as new.
         */
        private long topCommentId;

        /**
         * Reached only through the public constructor below, which passes a null spinner.
         * helperRef then wraps null, so get() returns null while the reference itself is non-null.
         */
        private CommentActivity$RefreshFeedComments(CommentActivity owner,
                                   Activity forActivity,
                                   ListView commentList,
                                   SpinnerOverlay loader,
                                   SwipeRefreshLayout refreshLayout,
                                   long feedId,
                                   long feedOwnerId,
                                   long topCommentId) {
            super(forActivity);

            this.owner = owner;
            this.listRef = new WeakReference<>(commentList);
            this.helperRef = new WeakReference<>(loader);
            this.refreshRef = new WeakReference<>(refreshLayout);
            this.feedId = feedId;
            this.feedOwnerId = feedOwnerId;
            this.topCommentId = topCommentId;
        }

        public CommentActivity$RefreshFeedComments(CommentActivity owner,
                                   Activity forActivity,
                                   ListView commentList,
                                   SwipeRefreshLayout refreshLayout,
                                   long feedId,
                                   long feedOwnerId,
                                   long topCommentId) {
            this(owner,
                    forActivity,
                    commentList,
                    null,
                    refreshLayout,
                    feedId,
                    feedOwnerId,
                    topCommentId);
        }

        /**
         * Copy constructor for retries.
         */
        public CommentActivity$RefreshFeedComments(CommentActivity owner, CommentActivity$RefreshFeedComments clonee) {
            super(clonee);

            this.owner = owner;
            this.listRef = clonee.listRef;
            this.helperRef = clonee.helperRef;
            this.refreshRef = clonee.refreshRef;
            this.feedId = clonee.feedId;
            this.feedOwnerId = clonee.feedOwnerId;
            this.topCommentId = clonee.topCommentId;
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
                    // Long.MAX_VALUE is sent as the cursor, the same value a full reload below
                    // passes to LoadFeedComments.
                    resp = ApiRequests.getFeedComments(String.valueOf(feedId),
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
                ListView commentList = listRef.get();
                SpinnerOverlay loader = helperRef == null ? null : helperRef.get();
                SwipeRefreshLayout refreshLayout = refreshRef == null ? null : refreshRef.get();
                if (forActivity != null
                        && commentList != null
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
                                JSONCommentListItem list = new JSONCommentListItem(resp.getBody());
                                // An empty page changes nothing; the progress views are simply
                                // hidden below.
                                if (list.getComments() != null
                                        && list.getComments().size() > 0) {
                                    // check if we already have the new comments
                                    long serverTopId = list.getComments().get(0).getId();
                                    // Example: with topCommentId 100 and server ids [105, 103,
                                    // 100, 98], 100 is found and toInsert becomes [105, 103]. Ids
                                    // [110, 108, 106] would instead force a full reload. When
                                    // serverTopId is not greater than topCommentId, the list is
                                    // left untouched.
                                    if (topCommentId < serverTopId) {
                                        // there are newer comments; is our top one still in this page?
                                        boolean oldOneExists = false;
                                        for (JSONCommentItem next : list.getComments()) {
                                            if (next.getId() == topCommentId) {
                                                oldOneExists = true;
                                                break;
                                            }
                                        }

                                        // The reload receives the same spinner and swipe layout.
                                        // Returning here leaves them showing until
                                        // LoadFeedComments hides them.
                                        if (!oldOneExists) {
                                            // top comment not in the latest page, reload the whole list
                                            new CommentActivity$LoadFeedComments(
                                                    owner,
                                                    forActivity,
                                                    loader,
                                                    refreshLayout,
                                                    commentList,
                                                    false,
                                                    feedId,
                                                    feedOwnerId,
                                                    Long.MAX_VALUE
                                            ).execute();

                                            // do not hide progress bar until task completes
                                            return;
                                        } else {
                                            // prepend the newer comments one at a time, below the feed item
                                            ArrayList<JSONCommentItem> toInsert = new ArrayList<>();
                                            // Collection stops at the first id not above
                                            // topCommentId, so the page has to come newest-first
                                            // for this to gather only the new rows.
                                            for (JSONCommentItem next : list.getComments()) {
                                                if (next.getId() > topCommentId) {
                                                    toInsert.add(next);
                                                } else {
                                                    break;
                                                }
                                            }
                                            // Inserting from the end at position 1 keeps the
                                            // newest on top: 103 goes in at 1, then 105 goes in at
                                            // 1 and pushes it down, giving [feed, 105, 103, 100,
                                            // ...].
                                            for (int i = toInsert.size() - 1; i >= 0; i--) {
                                                ((CommentListAdapter) owner.adapter).addItem(toInsert.get(i), 1);
                                            }

                                            owner.adapter.notifyDataSetChanged();
                                            // Jumps back to the top so the inserted rows are
                                            // visible.
                                            commentList.setSelectionFromTop(0, 0);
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
         * Adds topCommentId as "CurrentTopId", sends the crash report and hides both progress
         * views. Unlike the load tasks, it shows no dialog.
         */
        private void reportRefreshError(Activity forActivity,
                                        BONResponse resp,
                                        Exception e,
                                        String code) {
            JSONObject details = getTaskDetailsForErr(resp, "RefreshComments." + code);
            try {
                details.put("CurrentTopId", topCommentId);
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
            return new CommentActivity$RefreshFeedComments(owner, this);
        }
    }
