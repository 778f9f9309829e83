package app.bon.android.util;

import android.content.DialogInterface;

/**
 * Report button of the image report dialog; sends the report on a new thread.
 */
final class ImageReportClickListener implements DialogInterface.OnClickListener {
    final String userId;
    final String subjectKey;

    /**
     * userId and subjectKey become the first and last arguments of WebApi.reportUserFeed.
     */
    ImageReportClickListener(String userId, String subjectKey) {
        this.userId = userId;
        this.subjectKey = subjectKey;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The report runs on a new thread, so the click handler returns immediately.
        new Thread(new ImageReportRunnable(this)).start();
    }
}
