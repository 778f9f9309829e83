/*
 * Passes any click on its dialog to the retryTask method of the held
 * CommentActivity$LoadFeedComments task; the which value is not checked.
 */
package mpp.bon.android.comment;

import android.content.DialogInterface;

class RetryCommentsListener implements DialogInterface.OnClickListener {
 
	final CommentActivity$LoadFeedComments comments;
	
	RetryCommentsListener(final CommentActivity$LoadFeedComments task) {
		this.comments = task;
	}
    
	@Override
	public void onClick(final DialogInterface dialog, final int which) {
		this.comments.retryTask();
	}

}
