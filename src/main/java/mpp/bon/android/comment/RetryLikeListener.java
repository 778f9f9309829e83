/*
 * Starts the prepared like retry when the timeout dialog's try-again button is pressed.
 */
package mpp.bon.android.comment;

import android.content.DialogInterface;

class RetryLikeListener implements DialogInterface.OnClickListener {
	final LikeCommentTask owner;
	final LikeCommentTask task;

	RetryLikeListener(final LikeCommentTask owner, final LikeCommentTask task) {
		this.owner = owner;
		this.task = task;
	}

	@Override
	public void onClick(final DialogInterface dialog, final int which) {
		try {
			// The retry constructor copies no ids, so they are read from the owner, which stored
			// them in doInBackground.
			this.task.execute(new String[]{owner.feedId, owner.feedOwnerId});
		} catch (final Exception e) {
			//ignore failures to start the retry
		}
	}
}
