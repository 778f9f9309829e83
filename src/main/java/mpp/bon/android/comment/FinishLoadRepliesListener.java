/*
 * Dialog listener that finishes the held activity on any click, whatever the which value; the
 * CommentActivity$LoadReplies reference it stores is not read in onClick.
 */
package mpp.bon.android.comment;

import android.app.Activity;
import android.content.DialogInterface;

class FinishLoadRepliesListener implements DialogInterface.OnClickListener {

	final CommentActivity$LoadReplies replies;
	final Activity activity;
	
	FinishLoadRepliesListener(final CommentActivity$LoadReplies task, final Activity activity) {
		this.replies = task;
		this.activity = activity;
	}

	@Override
	public void onClick(final DialogInterface dialog, final int which) {
		this.activity.finish();
	}

}
