/*
 * Hands any click on its dialog to the retryTask method of the held
 * CommentActivity$LoadMoreReplies task; the which value is ignored.
 */
package mpp.bon.android.comment;

import android.content.DialogInterface;

class RetryRepliesListener implements DialogInterface.OnClickListener {
	
	final CommentActivity$LoadMoreReplies replies;
	
	RetryRepliesListener(final CommentActivity$LoadMoreReplies task) {
		this.replies = task;
	}

	@Override
	public void onClick(final DialogInterface dialog, final int which) {
		this.replies.retryTask();
	}

}
