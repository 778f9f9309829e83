/*
 * Reports a page together with its picture id on the thread that ThreadedCallListener starts,
 * sending a null reason while selectedReason is negative.
 */
package app.bon.android.util;

class ThreadedCallRunnable implements Runnable {
	final ThreadedCallListener listener;

	ThreadedCallRunnable(ThreadedCallListener listener) {
		this.listener = listener;
	}

	@Override
	public void run() {
		WebApi.reportPage(listener.pageId, ReportDialogs.selectedReason >= 0 ? ReportDialogs.reasons[ReportDialogs.selectedReason] : null, listener.picId);
	}
}
