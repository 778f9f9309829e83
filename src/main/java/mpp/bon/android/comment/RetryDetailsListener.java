/*
 * Passes any click on its dialog to the retryTask method of the held
 * CommentActivity$LoadCommentDetails task, without checking which button it was.
 */
package mpp.bon.android.comment;

import android.content.DialogInterface;

class RetryDetailsListener implements DialogInterface.OnClickListener {
	
	final CommentActivity$LoadCommentDetails details;
	
	RetryDetailsListener(final CommentActivity$LoadCommentDetails task) {
		this.details = task;
	}
    
	@Override
	public void onClick(final DialogInterface dialog, final int which) {
		this.details.retryTask();
	}

}
