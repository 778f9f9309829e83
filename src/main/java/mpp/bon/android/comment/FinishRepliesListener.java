/*
 * Finishes the held activity on any click of its dialog, with the which value ignored; the stored
 * CommentActivity$LoadMoreReplies task is not touched by onClick.
 */
package mpp.bon.android.comment;

import android.app.Activity;
import android.content.DialogInterface;

class FinishRepliesListener implements DialogInterface.OnClickListener {

	final CommentActivity$LoadMoreReplies replies;
	final Activity activity;
	
	FinishRepliesListener(final CommentActivity$LoadMoreReplies task, final Activity activity) {
		this.replies = task;
		this.activity = activity;
	}

	@Override
	public void onClick(final DialogInterface dialog, final int which) {
		this.activity.finish();
	}

}
