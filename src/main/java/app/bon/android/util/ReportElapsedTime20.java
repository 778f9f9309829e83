package app.bon.android.util;

import java.util.Date;

/**
 * Reports milliseconds between startTime and the moment run is called to getUpcomingInvitedEvents.
 */
final class ReportElapsedTime20 implements Runnable {

    final long startTime;

    ReportElapsedTime20(long startTime) {
        this.startTime = startTime;
    }

    @Override
    public void run() {
        final long elapsedTime = new Date().getTime() - startTime;
        AnalyticsTracker.getUpcomingInvitedEvents(elapsedTime);
    }
}
