/*
 * Starts the prepared page load again from the choice dialog of LoadMoreCommentsTask.
 */
package mpp.bon.android.comment;

import android.content.DialogInterface;

class RetryMoreCommentsListener implements DialogInterface.OnClickListener {
	final LoadMoreCommentsTask owner;
	final LoadMoreCommentsTask task;

	RetryMoreCommentsListener(final LoadMoreCommentsTask owner, final LoadMoreCommentsTask task) {
		this.owner = owner;
		this.task = task;
	}

	@Override
	public void onClick(final DialogInterface dialog, final int which) {
		try {
			// Inputs follow the order doInBackground reads them: feed id, owner id, cursor, limit;
			// the retry constructor copies none of these, so the owner's stored values are passed.
			this.task.execute(new String[]{owner.feedId, owner.feedOwnerId, owner.cursor, owner.limit});
		} catch (final Exception e) {
			//ignore failures to start the retry
		}
	}
}
