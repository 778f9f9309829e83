package mpp.bon.android.comment;

import android.support.v4.widget.SwipeRefreshLayout;

/**
 * Refresh listener for the comment list
 *
 */
class CommentRefreshListener implements SwipeRefreshLayout.OnRefreshListener {

	final CommentActivity activity;
	
	CommentRefreshListener(CommentActivity activity) {
		this.activity = activity;
	}
	
	/*
	 * (non-Javadoc)
	 * @see android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener#onRefresh()
	 */
	@Override
	public void onRefresh() {
		//Reload replies when a comment thread is shown, otherwise reload the feed comments
		if (activity.commentId > 0) {
			// A positive commentId means a single comment's thread is open, so its replies reload;
			// otherwise the whole feed's comments reload. Both tasks receive lastCommentId.
			new CommentActivity$RefreshReplies(activity, activity, activity.views.commentList,
					activity.views.refreshLayout, activity.commentId, activity.feedId, activity.feedOwnerId, activity.lastCommentId).execute();
		} else {
			new CommentActivity$RefreshFeedComments(activity, activity, activity.views.commentList,
					activity.views.refreshLayout, activity.feedId, activity.feedOwnerId, activity.lastCommentId).execute();
		}
	}
}
