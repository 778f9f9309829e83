/*
 * Reports the page with the reason currently chosen in ReportDialogs, then runs the listener's
 * action if one was given, on the same background thread.
 */
package app.bon.android.util;

class ConfirmRunnable implements Runnable {
	final ConfirmRunListener listener;

	ConfirmRunnable(ConfirmRunListener listener) {
		this.listener = listener;
	}

	@Override
	public void run() {
		// a negative index means no reason was picked
		WebApi.reportPage(listener.pageId, ReportDialogs.selectedReason >= 0 ? ReportDialogs.reasons[ReportDialogs.selectedReason] : null);
		if (listener.action != null) listener.action.run();
	}
}
