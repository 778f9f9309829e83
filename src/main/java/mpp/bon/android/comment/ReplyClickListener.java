/*
 * Opens one comment's reply thread: bindItemRow attaches it to the reply button. On click it
 * passes the comment, plus the feed ID and owner ID read from CommentActivity at that moment, to
 * NavigationHelper.openCommentThread.
 */
package mpp.bon.android.comment;

import android.view.View;

import app.android.json.JSONCommentItem;
import app.bon.android.util.NavigationHelper;

/**
 * Comment thread click listener
 *
 */
class ReplyClickListener implements View.OnClickListener {

	final CommentListAdapter adapter;
	final JSONCommentItem item;
	
	ReplyClickListener(CommentListAdapter adapter, JSONCommentItem item) {
		this.adapter = adapter;
		this.item = item;
	}
	/*
	 * (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		NavigationHelper.openCommentThread(adapter.activity, item, ((CommentActivity)adapter.activity).getFeedId(), ((CommentActivity)adapter.activity).getFeedOwnerId());
	}
}
