/*
 * Handles a dialog button by starting the prepared ShareStatusTask2 copy; any exception from
 * execute, such as starting a task that already ran, is ignored.
 */
package lanritor.android.feed;

import android.content.DialogInterface;

class RetryClickListener2 implements DialogInterface.OnClickListener {
	final ShareStatusTask2 owner, retryTask;
	
	RetryClickListener2(ShareStatusTask2 owner, ShareStatusTask2 retryTask) {
		this.owner = owner;
		this.retryTask = retryTask;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		try {
			retryTask.execute();
		} catch (Exception e) {}
	}
}
