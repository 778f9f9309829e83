/*
 * Sends an event picture report off the UI thread, reading the shared reason index only at the
 * moment it runs.
 */
package app.bon.android.util;

class VideoReportRunnable implements Runnable {
    final VideoReportClickListener clickListener;

    VideoReportRunnable(VideoReportClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void run() {
        String reason = null;

        // -1 means no row was tapped, so the reason stays null.
        if (ReportDialogs.selectedReason >= 0) {
            reason = ReportDialogs.reasons[ReportDialogs.selectedReason];
        }

        WebApi.reportEvent(this.clickListener.eventId, reason, this.clickListener.picId);
    }
}
