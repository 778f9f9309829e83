/*
 * Dialog click listener that finishes the held activity whichever button was pressed; neither the
 * dialog nor the which value is looked at, and only the activity field is read.
 */
package mpp.bon.android.comment;

import android.app.Activity;
import android.content.DialogInterface;

class FinishCommentsListener implements DialogInterface.OnClickListener {
	
	final CommentActivity$LoadFeedComments comments;
	final Activity activity;
	
	/**
	 * Both references are stored as given, with no null check.
	 */
	FinishCommentsListener(final CommentActivity$LoadFeedComments task, final Activity activity) {
		this.comments = task;
		this.activity = activity;
	}
    
	@Override
	public void onClick(final DialogInterface dialog, final int which) {
		this.activity.finish();
	}

}
