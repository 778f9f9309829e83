/*
 * Finishes the held activity on any click of the dialog it is attached to; the which value is
 * ignored, so every button it serves closes the screen.
 */
package mpp.bon.android.comment;

import android.app.Activity;
import android.content.DialogInterface;

class FinishDetailsListener implements DialogInterface.OnClickListener {

	final CommentActivity$LoadCommentDetails details;
	final Activity activity;
	
	FinishDetailsListener(final CommentActivity$LoadCommentDetails task, final Activity activity) {
		this.details = task;
		this.activity = activity;
	}
    
	@Override
	public void onClick(final DialogInterface dialog, final int which) {
		this.activity.finish();
	}

}
