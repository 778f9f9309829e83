/*
 * Handles the try-again button of the unblock timeout dialog by running the prepared retry task
 * and ignoring any exception that execute throws.
 */
package lanritor.android.feed;

import android.content.DialogInterface;

class RetryUnblockListener implements DialogInterface.OnClickListener {

	final UnblockUserTask task;
	final UnblockUserTask retryTask;
	
	RetryUnblockListener(UnblockUserTask task, UnblockUserTask retryTask) {
		this.task = task;
		this.retryTask = retryTask;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		try {
			retryTask.execute();
		} catch (Exception ignore) { }
	}
}
