package app.bon.android.util;

import java.util.Date;

/**
 * Reports milliseconds between startTime and the moment run is called to getTrashedMessages.
 */
final class ReportElapsedTime40 implements Runnable {

    final long startTime;

    ReportElapsedTime40(long startTime) {
        this.startTime = startTime;
    }

    @Override
    public void run() {
        final long elapsedTime = new Date().getTime() - startTime;
        AnalyticsTracker.getTrashedMessages(elapsedTime);
    }
}
