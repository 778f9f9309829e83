/*
 * Try-again listener for the timeout dialog of LoadFeedItemTask; it starts the prepared retry
 * task, which already carries the ids, JSON and retry count.
 */
package mpp.bon.android.comment;

import android.content.DialogInterface;

class RetryFeedItemListener implements DialogInterface.OnClickListener {
	final LoadFeedItemTask owner;
	final LoadFeedItemTask task;

	RetryFeedItemListener(final LoadFeedItemTask owner, final LoadFeedItemTask task) {
		this.owner = owner;
		this.task = task;
	}

	@Override
	public void onClick(final DialogInterface dialog, final int which) {
		try {
			// An AsyncTask runs only once, so a second click makes execute throw, and the catch
			// swallows it.
			this.task.execute();
		} catch (final Exception e) {
			//ignore failures to start the retry
		}
	}
}
