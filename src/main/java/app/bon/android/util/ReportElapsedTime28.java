package app.bon.android.util;

import java.util.Date;

/**
 * Reports milliseconds between startTime and the moment run is called to getFeedFriendsExtra.
 */
final class ReportElapsedTime28 implements Runnable {

    final long startTime;

    ReportElapsedTime28(long startTime) {
        this.startTime = startTime;
    }

    @Override
    public void run() {
        final long elapsedTime = new Date().getTime() - startTime;
        AnalyticsTracker.getFeedFriendsExtra(elapsedTime);
    }
}
