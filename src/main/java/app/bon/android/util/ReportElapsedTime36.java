package app.bon.android.util;

import java.util.Date;

/**
 * Reports milliseconds between startTime and the moment run is called to getUserFriends.
 */
final class ReportElapsedTime36 implements Runnable {

    final long startTime;

    ReportElapsedTime36(long startTime) {
        this.startTime = startTime;
    }

    @Override
    public void run() {
        final long elapsedTime = new Date().getTime() - startTime;
        AnalyticsTracker.getUserFriends(elapsedTime);
    }
}
