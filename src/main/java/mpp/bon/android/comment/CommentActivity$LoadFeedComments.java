/*
 * Loads the first page of comments for a feed item and installs them as the activity's list.
 * doInBackground fetches the page through ApiRequests.getFeedComments. When comments carry
 * pictures, it makes a second request for their photo details and writes them into the body.
 * onPostExecute adds the feed item itself to the comments, sorts them, builds a new
 * CommentListAdapter and sets the has-more tag on the list. When more comments exist, it starts
 * loadMoreComments at once. Failures are retried through clones where allowed, or reported with a
 * cancel-or-retry dialog. The refresh menu item and RefreshFeedComments start it.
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
import app.android.json.JSONCommentListItem;
import app.android.json.JSONImageDetailsItem;
import app.android.json.JSONImageDetailsListItem;
import app.bon.android.util.ApiRequests;
import app.bon.android.util.BONErrorHandler;
import app.bon.android.util.BONResponse;
import app.bon.android.util.ReportDialogs;
import app.bon.android.util.SpinnerOverlay;
import app.util.tls.Result;

import org.json.JSONException;
import org.json.JSONObject;

/**
     * Task to load the initial list of comments associated with a feed item.
     * Most parameters are used instead of the fields so clones can be made
     * easily, different parts of the operation can then be performed by
     * clones as necessary.
     */
    class CommentActivity$LoadFeedComments extends RetryableTask<Integer, Result<BONResponse>> {
        /**
         * Activity that supplies the feed item and loadMoreComments, and that receives the new
         * adapter.
         */
        final CommentActivity owner;
        /**
         * Either the spinner or the swipe layout may be absent; onPostExecute needs at least one
         * of them alive.
         */
        private WeakReference<SpinnerOverlay> helperRef;
        private WeakReference<SwipeRefreshLayout> refreshRef;
        private WeakReference<ListView> listRef;
        /**
         * When true, the list scrolls to position 1 after loading.
         */
        private boolean newComment;
        private long feedId;
        private long feedOwnerId;
        /**
         * Cursor sent with the request; RefreshFeedComments passes Long.MAX_VALUE for a full
         * reload.
         */
        private long lastCommentId;

        /**
         * Set in onPostExecute and written into the error details.
         */
        private boolean hasMoreComments;
        /**
         * Photo-details response from attachImageDetails. When it is set, reportFeedError builds
         * its details from it instead of from the comments response.
         */
        BONResponse response = null;

        /**
         * newComment is false and there is no refresh layout.
         */
        public CommentActivity$LoadFeedComments(CommentActivity owner,
                                                Activity forActivity,
                                                SpinnerOverlay loader,
                                                ListView commentList,
                                                long feedId,
                                                long feedOwnerId,
                                                long lastCommentId) {
            this(owner,
                    forActivity,
                    loader,
                    commentList,
                    false,
                    feedId,
                    feedOwnerId,
                    lastCommentId);
        }

        /**
         * Passes no refresh layout.
         */
        public CommentActivity$LoadFeedComments(CommentActivity owner,
                                                Activity forActivity,
                                                SpinnerOverlay loader,
                                                ListView commentList,
                                                boolean newComment,
                                                long feedId,
                                                long feedOwnerId,
                                                long lastCommentId) {
            this(owner,
                    forActivity,
                    loader,
                    null,
                    commentList,
                    newComment,
                    feedId,
                    feedOwnerId,
                    lastCommentId);
        }

        /**
         * Full form; each view is wrapped in a weak reference.
         */
        public CommentActivity$LoadFeedComments(CommentActivity owner,
                                                Activity forActivity,
                                                SpinnerOverlay loader,
                                                SwipeRefreshLayout refreshLayout,
                                                ListView commentList,
                                                boolean newComment,
                                                long feedId,
                                                long feedOwnerId,
                                                long lastCommentId) {
            super(forActivity);

            this.owner = owner;
            this.helperRef = new WeakReference<>(loader);
            this.listRef = new WeakReference<>(commentList);
            this.refreshRef = new WeakReference<>(refreshLayout);
            this.newComment = newComment;
            this.feedId = feedId;
            this.feedOwnerId = feedOwnerId;
            this.lastCommentId = lastCommentId;
        }

        /**
         * Copy constructor for retries; hasMoreComments and response start fresh in the clone.
         */
        public CommentActivity$LoadFeedComments(CommentActivity owner, CommentActivity$LoadFeedComments clonee) {
            super(clonee);
            this.owner = owner;
            this.helperRef = clonee.helperRef;
            this.refreshRef = clonee.refreshRef;
            this.listRef = clonee.listRef;
            this.newComment = clonee.newComment;
            this.feedId = clonee.feedId;
            this.feedOwnerId = clonee.feedOwnerId;
            this.lastCommentId = clonee.lastCommentId;
        }

        /**
         * Image details are added only to a response without errors. If the photo step throws
         * after the comments arrived, the fetched response is kept in the Result beside the
         * exception so the error report can include it.
         */
        @Override
        protected Result<BONResponse> doInBackground(Void... params) {
            super.doInBackground(params);

            BONResponse resp = null;
            Result<BONResponse> result = null;
            if (!isCancelled()) {
                try {
                    resp = ApiRequests.getFeedComments(String.valueOf(feedId),
                            String.valueOf(feedOwnerId),
                            String.valueOf(lastCommentId));
                    // attach image details to comments that have pictures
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
         * Parses the comment list. When it has picture ids, it fetches all their details in one
         * getPhotos call and gives each detail to the first comment with the same pic id. Example:
         * details for pics 7 and 9 against comments A(7), B(9), C(7) give images to A and B, and
         * none to C. The edited list is written back with setRawBody; with no ids, resp is
         * returned unchanged.
         */
        protected BONResponse attachImageDetails(BONResponse resp) throws JSONException {
            JSONCommentListItem commentList = new JSONCommentListItem(resp.getBody());
            if (commentList.getPicIds() != null
                    && commentList.getPicIds().size() > 0) {
                this.response = ApiRequests.getPhotos(commentList.getPicIds());
                JSONImageDetailsListItem dtlsList = new JSONImageDetailsListItem(response.getBody());
                for (JSONImageDetailsItem dtls : dtlsList.getItems()) {
                    for (JSONCommentItem comment : commentList.getComments()) {
                        if (dtls.getPicId() == comment.getPicId()) {
                            comment.setImage(dtls);
                            break;
                        }
                    }
                }

                resp.setRawBody(commentList.toJSONObject().toString());
            }

            return resp;
        }

        /**
         * Nothing runs unless the list, the activity and at least one of the spinner or swipe
         * layout are still there.
         */
        @Override
        protected void onPostExecute(Result<BONResponse> result) {
            if (helperRef != null || refreshRef != null) {
                if (listRef != null) {
                    Activity forActivity = getActivity();
                    SpinnerOverlay loader = helperRef == null ? null : helperRef.get();
                    SwipeRefreshLayout refreshLayout = refreshRef == null ? null : refreshRef.get();
                    ListView commentList = listRef.get();
                    if (forActivity != null && (loader != null || refreshLayout != null) && commentList != null) {
                        if (result.hasException()) {
                            reportFeedError(forActivity,
                                    result.getValue(),
                                    result.getException(),
                                    "PostExec$0");
                        } else {
                            BONResponse resp = result.getValue();
                            if (resp.hasErrors()) {
                                if (isTaskRetryable() && resp.isLastErrorRetryable()) {
                                    retryTask(true);
                                } else {
                                    reportFeedError(forActivity,
                                            resp,
                                            resp.hasConnectionReset()
                                                ? resp.getResetException()
                                                : new IllegalStateException(resp.getErrorSummary()),
                                            "PostExec$1");
                                }
                            } else {
                                JSONCommentListItem list = null;

                                try {
                                    list = new JSONCommentListItem(resp.getBody());
                                    // A missing comments array counts as zero. Example: 10
                                    // comments with a total count of 25 set hasMoreComments and
                                    // the list tag to true; 25 of 25 sets them to false. onScroll
                                    // reads that tag before it pages.
                                    int actualCount = list.getComments() == null ? 0 : list.getComments().size();

                                    // do we have more comments to load?
                                    if (actualCount < list.getTotalCount()) {
                                        hasMoreComments = true;
                                        commentList.setTag(R.string.tag_hasMoreComments, true);
                                    } else {
                                        // no more
                                        hasMoreComments = false;
                                        commentList.setTag(R.string.tag_hasMoreComments, false);
                                    }

                                    // add the feed item and sort
                                    ArrayList<JSONCommentItem> comments = list.getComments();
                                    // A null comments array is replaced by an empty list so the
                                    // feed item can still be shown alone.
                                    if (comments == null) {
                                        comments = new ArrayList<>();
                                    }
                                    // The feed item is wrapped as a JSONCommentItem so it can sit
                                    // in the same list as the comments and be ordered by the same
                                    // comparator.
                                    comments.add(new JSONCommentItem(owner.feedItem));
                                    // The sort runs before the adapter is built. The new adapter
                                    // replaces owner.adapter, which loadMoreComments, the refresh
                                    // tasks and the click handlers read afterwards.
                                    Collections.sort(comments, new JSONCommentItem());

                                    // create an adapter using an array list with everything needed
                                    owner.adapter = new CommentListAdapter(
                                            forActivity,
                                            R.layout.comment_item_item,
                                            comments);

                                    // and assign it to the view
                                    commentList.setAdapter(owner.adapter);
                                    if (newComment) {
                                        // scroll to place comment appears right under the status at the top
                                        commentList.setSelection(1);
                                    }

                                    // mask no longer needed
                                    if (loader != null) {
                                        // Whichever progress view was supplied is cleared; the
                                        // other one may be null.
                                        loader.hide();
                                    }
                                    if (refreshLayout != null) {
                                        refreshLayout.setRefreshing(false);
                                    }

                                    // loadMoreComments takes its cursor from the last row of the
                                    // adapter just installed, and sets tag_loading so onScroll
                                    // does not start a second page.
                                    if (hasMoreComments) {
                                        // load the next page right away
                                        owner.loadMoreComments();
                                    }
                                } catch (Exception e) {
                                    // Failures while parsing or building the adapter are reported
                                    // as PostExec$3.
                                    reportFeedError(forActivity,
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
         * When a photo response exists, the details come from it, with suffix $0 and "was" set to
         * "respi". Otherwise they come from the given response, with suffix $1 and "was" set to
         * "result", or to "neither" when resp is null. newComment and hasMoreComments are added
         * before the crash report and the cancel-or-retry dialog.
         */
        private void reportFeedError(Activity forActivity,
                                     BONResponse resp,
                                     Exception e,
                                     String code) {
            JSONObject details;
            String which;
            if (response != null) {
                details = getTaskDetailsForErr(response, "LoadFeedComments." + code + "$0");
                which = "respi";
            } else {
                details = getTaskDetailsForErr(resp, "LoadFeedComments." + code + "$1");
                which = resp == null ? "neither" : "result";
            }

            try {
                details.put("was", which);
                details.put("newComment", newComment);
                details.put("moreComments", hasMoreComments);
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
                    new FinishCommentsListener(this, forActivity),
                    new RetryCommentsListener(this),
                    false);
        }

        /**
         * Copy used for another attempt.
         */
        @Override
        protected RetryableTask<Integer, Result<BONResponse>> createClone() {
            return new CommentActivity$LoadFeedComments(owner, this);
        }
    }
