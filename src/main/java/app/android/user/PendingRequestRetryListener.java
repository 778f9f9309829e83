/*
 * Try-again handler for PendingRequestLoadTask's retry dialog. It zeroes the prepared copy's
 * retryCount and executes it, so automatic retries start over; exceptions from execute are
 * swallowed.
 */
package app.android.user;

import android.content.DialogInterface;

class PendingRequestRetryListener implements DialogInterface.OnClickListener {

	final PendingRequestLoadTask owner;
	final PendingRequestLoadTask retryTask;


	PendingRequestRetryListener(PendingRequestLoadTask owner, PendingRequestLoadTask retryTask) {

		this.owner = owner;
		this.retryTask = retryTask;
	}


	@Override
	public void onClick(DialogInterface dialog, int which) {

		try {
			retryTask.retryCount = 0;
			retryTask.execute();
		} catch (Exception e) {
			// noop
		}
	}
}
