/*
 * Sends a fan page feed report off the UI thread, reading the shared reason index only at the
 * moment it runs.
 */
package app.bon.android.util;

class FanPageReportRunnable implements Runnable {
    final FanPageReportClickListener clickListener;

    FanPageReportRunnable(FanPageReportClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void run() {
        String reason = null;

        // -1 means no row was tapped, so the reason stays null.
        if (ReportDialogs.selectedReason >= 0) {
            reason = ReportDialogs.reasons[ReportDialogs.selectedReason];
        }

        WebApi.reportPageFeed(this.clickListener.pageId, reason, this.clickListener.feedId);
    }
}
