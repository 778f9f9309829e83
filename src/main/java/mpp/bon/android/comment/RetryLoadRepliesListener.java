/*
 * Hands any click on its dialog to the retryTask method of the held CommentActivity$LoadReplies
 * task; the which value is ignored.
 */
package mpp.bon.android.comment;

import android.content.DialogInterface;

class RetryLoadRepliesListener implements DialogInterface.OnClickListener {
	
	final CommentActivity$LoadReplies replies;
	
	RetryLoadRepliesListener(final CommentActivity$LoadReplies task) {
		this.replies = task;
	}

	@Override
	public void onClick(final DialogInterface dialog, final int which) {
		this.replies.retryTask();
	}

}
