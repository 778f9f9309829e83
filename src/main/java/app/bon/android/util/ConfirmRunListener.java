/*
 * On confirm, starts a new thread that runs ConfirmRunnable, so the page report and the optional
 * action run off the UI thread.
 */
package app.bon.android.util;

import android.content.DialogInterface;

final class ConfirmRunListener implements DialogInterface.OnClickListener {
	final long pageId;
	final Runnable action;

	ConfirmRunListener(long pageId, Runnable action) {
		this.pageId = pageId;
		this.action = action;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		Thread thread = new Thread(new ConfirmRunnable(this));
		thread.start();
	}
}
