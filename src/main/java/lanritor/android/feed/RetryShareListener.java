/*
 * Handles the try-again button of the share timeout dialog by running the prepared retry task and
 * swallowing any exception from execute.
 */
package lanritor.android.feed;

import android.content.DialogInterface;

class RetryShareListener implements DialogInterface.OnClickListener {

	final ShareStatusTask task;
	final ShareStatusTask retryTask;
	
	RetryShareListener(ShareStatusTask task, ShareStatusTask retryTask) {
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
