package app.bon.android.util;

import android.content.DialogInterface;

/**
 * Report button of the event image report dialog; sends the report on a new thread.
 */
final class VideoReportClickListener implements DialogInterface.OnClickListener {
    final String eventId;
    final String picId;

    /**
     * eventId and picId become the first and last arguments of WebApi.reportEvent.
     */
    VideoReportClickListener(String eventId, String picId) {
        this.eventId = eventId;
        this.picId = picId;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The report runs on a new thread, so the click handler returns immediately.
        new Thread(new VideoReportRunnable(this)).start();
    }
}
