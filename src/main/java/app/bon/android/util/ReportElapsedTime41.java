package app.bon.android.util;

import java.util.Date;

/**
 * Reports milliseconds between startTime and the moment run is called to getFriendRequests.
 */
final class ReportElapsedTime41 implements Runnable {

    final long startTime;

    ReportElapsedTime41(long startTime) {
        this.startTime = startTime;
    }

    @Override
    public void run() {
        final long elapsedTime = new Date().getTime() - startTime;
        AnalyticsTracker.getFriendRequests(elapsedTime);
    }
}
