package app.bon.android.util;

import android.content.DialogInterface;

/**
 * Report button of the fan page report dialog; sends the report on a new thread.
 */
final class FanPageReportClickListener implements DialogInterface.OnClickListener {
    final String pageId;
    final String feedId;

    /**
     * pageId and feedId become the first and last arguments of WebApi.reportPageFeed.
     */
    FanPageReportClickListener(String pageId, String feedId) {
        this.pageId = pageId;
        this.feedId = feedId;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The report runs on a new thread, so the click handler returns immediately.
        new Thread(new FanPageReportRunnable(this)).start();
    }
}
