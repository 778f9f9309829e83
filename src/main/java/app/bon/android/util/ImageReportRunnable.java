package app.bon.android.util;

/**
 * Reads selectedReason when the thread runs. A value of -1 sends a null reason to reportUser2.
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

        WebApi.reportUser2(this.clickListener.userId, reason, this.clickListener.subjectKey);
    }
}
