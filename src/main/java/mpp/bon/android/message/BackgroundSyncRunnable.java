/*
 * Runs a single WebApi.validateEmail call; BackgroundSyncClickListener starts it on its own
 * thread, so the call stays off the UI thread.
 */
package mpp.bon.android.message;

import app.bon.android.util.WebApi;

class BackgroundSyncRunnable implements Runnable {
	final BackgroundSyncClickListener clickListener;

	BackgroundSyncRunnable(BackgroundSyncClickListener clickListener) {
		this.clickListener = clickListener;
	}

	@Override
	public void run() {
		WebApi.validateEmail();
	}
}
