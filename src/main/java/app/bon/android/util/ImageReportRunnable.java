package app.bon.android.util;

/**
 * Reads selectedReason when the thread runs. A value of -1 sends a null reason to reportUserFeed.
 */
class ImageReportRunnable implements Runnable {
    final ImageReportClickListener clickListener;

    ImageReportRunnable(ImageReportClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void run() {
        String reason = null;

        if (ReportDialogs.selectedReason >= 0) {
            reason = ReportDialogs.reasons[ReportDialogs.selectedReason];
        }

        WebApi.reportUserFeed(this.clickListener.userId, reason, this.clickListener.subjectKey);
    }
}
