/*
 * Forwards a like click on a comment row to CommentActivity.toggleLike with the holder's like
 * button, count text, likes layout and the comment's ID. bindItemView attaches it, and the cast
 * assumes the adapter's activity is a CommentActivity.
 */
package mpp.bon.android.comment;

import android.view.View;

import app.android.json.JSONCommentItem;

/**
 * Like an item click listener
 *
 */
class ItemLikeClickListener implements View.OnClickListener {

	final CommentListAdapter adapter;
	final CommentItemHolder holder;
	final JSONCommentItem item;
	
	ItemLikeClickListener(CommentListAdapter adapter, CommentItemHolder holder, JSONCommentItem item) {
		this.adapter = adapter;
		this.holder = holder;
		this.item = item;
	}
	
	/*
	 * (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		((CommentActivity)adapter.activity).toggleLike(holder.likeButton, holder.likesText, holder.likesLayout, item.getId());
	}
}
