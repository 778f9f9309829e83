package app.bon.android.util;

import java.util.Date;

/**
 * Reports milliseconds between startTime and the moment run is called to postMyDetails.
 */
final class ReportElapsedTime11 implements Runnable {

    final long startTime;

    ReportElapsedTime11(long startTime) {
        this.startTime = startTime;
    }

    @Override
    public void run() {
        final long elapsedTime = new Date().getTime() - startTime;
        AnalyticsTracker.postMyDetails(elapsedTime);
    }
}
