package app.bon.android.util;

import java.util.Date;

/**
 * Reports milliseconds between startTime and the moment run is called to getSentMessages.
 */
final class ReportElapsedTime39 implements Runnable {

    final long startTime;

    ReportElapsedTime39(long startTime) {
        this.startTime = startTime;
    }

    @Override
    public void run() {
        final long elapsedTime = new Date().getTime() - startTime;
        AnalyticsTracker.getSentMessages(elapsedTime);
    }
}
