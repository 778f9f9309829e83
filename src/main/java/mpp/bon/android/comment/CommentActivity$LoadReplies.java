/*
 * Loads the first page of replies for one comment and installs them, together with the root
 * comment, as the activity's list. doInBackground fetches the page with
 * ApiRequests.getCommentReplies. When replies carry pictures, it fetches their photo details in a
 * second request and folds them into the body. onPostExecute sets the has-more tag, adds
 * owner.commentRoot to the list, sorts, builds a new CommentListAdapter, and starts
 * loadMoreComments when more replies exist. It is started from CommentActivity.onCreate, after
 * CommentActivity$LoadCommentDetails, after a posted reply, and by CommentActivity$RefreshReplies
 * for a full reload. Errors retry through clones or end in a cancel-or-retry dialog.
 */
package mpp.bon.android.comment;

import android.app.Activity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.ListView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;

import chat.android.R;
import chat.android.RetryableTask;
import app.android.json.JSONCommentItem;
import app.android.json.JSONFeedItem;
import app.android.json.JSONImageDetailsItem;
import app.android.json.JSONImageDetailsListItem;
import app.android.json.JSONReplyItem;
import app.android.json.JSONReplyListItem;
import app.bon.android.util.ApiRequests;
import app.bon.android.util.BONErrorHandler;
import app.bon.android.util.BONResponse;
import app.bon.android.util.ReportDialogs;
import app.bon.android.util.SpinnerOverlay;
import app.util.tls.Result;

import org.json.JSONException;
import org.json.JSONObject;

/**
     * Task to load the initial list of replies associated with a comment.
     * Most parameters are used instead of the fields so clones can be
     * made easily, different parts of the operation can then be
     * performed by clones as necessary.
     */
    class CommentActivity$LoadReplies extends RetryableTask<Integer, Result<BONResponse>> {
        /**
         * Activity that provides commentRoot and receives the new adapter.
         */
        final CommentActivity owner;
        /**
         * Either progress view may be missing; onPostExecute needs at least one of them alive.
         */
        private WeakReference<SpinnerOverlay> helperRef;
        private WeakReference<SwipeRefreshLayout> refreshRef;
        private WeakReference<ListView> listRef;
        private boolean newComment;
        private long commentId;
        private long feedId;
        private long feedOwnerId;
        /**
         * Cursor sent with the request: -1 from CommentActivity and AddReply, and Long.MAX_VALUE
         * from RefreshReplies.
         */
        private long lastReplyId;

        /**
         * Set in onPostExecute and written into the error details.
         */
        private boolean hasMoreReplies;
        /**
         * Photo-details response kept for reportRepliesError.
         */
        BONResponse response = null;

        /**
         * newComment is false and there is no refresh layout.
         */
        public CommentActivity$LoadReplies(CommentActivity owner,
                           Activity forActivity,
                           SpinnerOverlay loader,
                           ListView replyList,
                           long commentId,
                           long feedId,
                           long feedOwnerId,
                           long lastReplyId) {
            this(owner,
                    forActivity,
                    loader,
                    replyList,
                    false,
                    commentId,
                    feedId,
                    feedOwnerId,
                    lastReplyId);
        }

        public CommentActivity$LoadReplies(CommentActivity owner,
                           Activity forActivity,
                           SpinnerOverlay loader,
                           ListView replyList,
                           boolean newComment,
                           long commentId,
                           long feedId,
                           long feedOwnerId,
                           long lastReplyId) {
            this(owner,
                    forActivity,
                    loader,
                    null,
                    replyList,
                    newComment,
                    commentId,
                    feedId,
                    feedOwnerId,
                    lastReplyId);
        }

        /**
         * Full form; each view is wrapped in a weak reference.
         */
        public CommentActivity$LoadReplies(CommentActivity owner,
                           Activity forActivity,
                           SpinnerOverlay loader,
                           SwipeRefreshLayout refreshLayout,
                           ListView replyList,
                           boolean newComment,
                           long commentId,
                           long feedId,
                           long feedOwnerId,
                           long lastReplyId) {
            super(forActivity);

            this.owner = owner;
            this.helperRef = new WeakReference<>(loader);
            this.listRef = new WeakReference<>(replyList);
            this.refreshRef = new WeakReference<>(refreshLayout);
            this.newComment = newComment;
            this.commentId = commentId;
            this.feedId = feedId;
            this.feedOwnerId = feedOwnerId;
            this.lastReplyId = lastReplyId;
        }

        /**
         * Copy constructor for retries.
         */
        public CommentActivity$LoadReplies(CommentActivity owner, CommentActivity$LoadReplies clonee) {
            super(clonee);

            this.owner = owner;
            this.helperRef = clonee.helperRef;
            this.refreshRef = clonee.refreshRef;
            this.listRef = clonee.listRef;
            this.newComment = clonee.newComment;
            this.commentId = clonee.commentId;
            this.feedId = clonee.feedId;
            this.feedOwnerId = clonee.feedOwnerId;
            this.lastReplyId = clonee.lastReplyId;
        }

        /**
         * Continues a comment details load by loading the replies of that comment.
         */
        public CommentActivity$LoadReplies(CommentActivity owner, CommentActivity$LoadCommentDetails clonee) {
            super(clonee);

            this.owner = owner;
            this.helperRef = clonee.helperRef;
            this.listRef = clonee.listRef;
            this.newComment = clonee.newComment;
            this.commentId = clonee.commentId;
            this.feedId = clonee.feedId;
            this.feedOwnerId = clonee.feedOwnerId;
            // The details task's lastCommentId becomes the reply cursor. refreshRef is left null
            // here, so onPostExecute relies on the spinner reference alone.
            this.lastReplyId = clonee.lastCommentId;
        }

        /**
         * Image details are added only to an error-free response. If that step throws, the fetched
         * response travels with the exception in the Result.
         */
        @Override
        protected Result<BONResponse> doInBackground(Void... params) {
            super.doInBackground(params);

            BONResponse resp = null;
            Result<BONResponse> result = null;
            if (!isCancelled()) {
                try {
                    resp = ApiRequests.getCommentReplies(String.valueOf(commentId),
                            String.valueOf(feedId),
                            String.valueOf(feedOwnerId),
                            String.valueOf(lastReplyId));
                    // attach image details to replies that have pictures
                    if (!resp.hasErrors()) {
                        resp = attachImageDetails(resp);
                    }
                    result = new Result<>(resp);
                } catch (Exception e) {
                    result = new Result<>(e);
                    if (resp != null) {
                        result.setValue(resp);
                    }
                }
            }

            return result;
        }

        /**
         * Looks up photo details for the ids from getPicIds in one request and matches them to
         * replies by pic id, first match only. The edited list is written back as the response
         * JSON. With no ids, the response is unchanged.
         */
        protected BONResponse attachImageDetails(BONResponse resp) throws JSONException {
            JSONReplyListItem replies = new JSONReplyListItem(resp.getBody());
            if (replies.getPicIds() != null
                    && replies.getPicIds().size() > 0) {
                // Stored so an error report can show the photo request's response.
                this.response = ApiRequests.getPhotos(replies.getPicIds());
                JSONImageDetailsListItem dtlsList = new JSONImageDetailsListItem(response.getBody());
                for (JSONImageDetailsItem dtls : dtlsList.getItems()) {
                    for (JSONReplyItem reply : replies.getReplies()) {
                        if (dtls.getPicId() == reply.getPicId()) {
                            reply.setImage(dtls);
                            break;
                        }
                    }
                }

                resp.setRawBody(replies.toJSONObject().toString());
            }

            return resp;
        }

        /**
         * Nothing runs unless the list, the activity and at least one progress view remain.
         */
        @Override
        protected void onPostExecute(Result<BONResponse> result) {
            if (helperRef != null || refreshRef != null) {
                if (listRef != null) {
                    Activity forActivity = getActivity();
                    SpinnerOverlay loader = helperRef == null ? null : helperRef.get();
                    SwipeRefreshLayout refreshLayout = refreshRef == null ? null : refreshRef.get();
                    ListView replyList = listRef.get();
                    if (forActivity != null && (loader != null || refreshLayout != null) && replyList != null) {
                        if (result.hasException()) {
                            reportRepliesError(forActivity,
                                    result.getValue(),
                                    result.getException(),
                                    "PostExec$0");
                        } else {
                            BONResponse resp = result.getValue();
                            if (resp.hasErrors()) {
                                if (isTaskRetryable() && resp.isLastErrorRetryable()) {
                                    retryTask(true);
                                } else {
                                    reportRepliesError(forActivity,
                                            resp,
                                            resp.hasConnectionReset()
                                                    ? resp.getResetException()
                                                    : new IllegalStateException(resp.getErrorSummary()),
                                            "PostExec$1");
                                }
                            } else {
                                JSONReplyListItem list = null;

                                try {
                                    list = new JSONReplyListItem(resp.getBody());
                                    // A missing replies array counts as zero. Example: 20 replies
                                    // out of a total of 48 set hasMoreReplies and the list tag to
                                    // true.
                                    int actualCount = list.getReplies() == null ? 0 : list.getReplies().size();

                                    // do we have more comments to load?
                                    if (actualCount < list.getTotalCount()) {
                                        hasMoreReplies = true;
                                        replyList.setTag(R.string.tag_hasMoreComments, true);
                                    } else {
                                        // no more
                                        hasMoreReplies = false;
                                        replyList.setTag(R.string.tag_hasMoreComments, false);
                                    }

                                    // WARNING: inserting root item into comments list!!!
                                    owner.commentRoot.setRootFeed( (JSONFeedItem) null);
                                    // owner.commentRoot must already be set, either from the
                                    // intent extra or by LoadCommentDetails. Its feed link is
                                    // cleared above before it is wrapped as a JSONReplyItem and
                                    // added beside the replies.
                                    ArrayList<JSONCommentItem> comments = list.getComments();
                                    comments.add(new JSONReplyItem(owner.commentRoot));

                                    // The JSONReplyItem comparator decides where the root and the
                                    // replies land. When newComment is true, position 1 is then
                                    // selected.
                                    Collections.sort(comments, new JSONReplyItem());

                                    // create an adapter using an array list with everything needed
                                    owner.adapter = new CommentListAdapter(
                                            forActivity,
                                            R.layout.comment_item_item,
                                            comments);

                                    // and assign it to the view
                                    replyList.setAdapter(owner.adapter);
                                    if (newComment) {
                                        // scroll to place comment appears right under the root comment at the top
                                        replyList.setSelection(1);
                                    }

                                    // mask no longer needed
                                    if (loader != null) {
                                        loader.hide();
                                    }
                                    if (refreshLayout != null) {
                                        refreshLayout.setRefreshing(false);
                                    }

                                    // In reply mode, loadMoreComments hands over to
                                    // LoadMoreReplies, with the cursor taken from the last row of
                                    // this adapter.
                                    if (hasMoreReplies) {
                                        // load the next page right away
                                        owner.loadMoreComments();
                                    }
                                } catch (Exception e) {
                                    // Parse, sort or adapter failures are reported as PostExec$3.
                                    reportRepliesError(forActivity,
                                            resp,
                                            e,
                                            "PostExec$3");
                                }
                            }
                        }
                    }
                }
            }
        }

        /**
         * Same scheme as the feed loader: the photo response with suffix $0 and "respi", or else
         * the given response with $1 and "result" or "neither". The tag prefix here is
         * "LoadCommentComments.". In the dialog, Cancel uses FinishLoadRepliesListener and Retry
         * uses RetryLoadRepliesListener.
         */
        private void reportRepliesError(Activity forActivity,
                                        BONResponse resp,
                                        Exception e,
                                        String code) {
            JSONObject details;
            String which;

            if (response != null) {
                details = getTaskDetailsForErr(response, "LoadCommentComments." + code + "$0");
                which = "respi";
            } else {
                details = getTaskDetailsForErr(resp, "LoadCommentComments." + code + "$1");
                which = resp == null ? "neither" : "result";
            }

            try {
                details.put("was", which);
                details.put("newComment", newComment);
                details.put("moreComments", hasMoreReplies);
            } catch (Exception ee) {
                // oh well
            }
            BONErrorHandler.reportCrash(forActivity, Thread.currentThread(), new IllegalStateException(e), details);

            // prompt user to cancel or retry
            ReportDialogs.showRetryDialog(
                    forActivity,
                    null,
                    "An error has occurred while loading comments. Please try again later.",
                    "Cancel",
                    "Retry",
                    new FinishLoadRepliesListener(this, forActivity),
                    new RetryLoadRepliesListener(this),
                    false);
        }

        /**
         * Copy used for another attempt.
         */
        @Override
        protected RetryableTask<Integer, Result<BONResponse>> createClone() {
            return new CommentActivity$LoadReplies(owner, this);
        }
    }
