/*
 * Reports to getUpcomingInvitedEvents how long has passed since startTime, in milliseconds,
 * computed from the wall clock when run executes.
 */
package app.bon.android.util;

import java.util.Date;

final class InvitedUpcomingEventsCallback implements Runnable {

    final long startTime;

    InvitedUpcomingEventsCallback(long startTime) {
        this.startTime = startTime;
    }

    @Override
    public void run() {
        final long elapsedTime = new Date().getTime() - startTime;
        AnalyticsTracker.getUpcomingInvitedEvents(elapsedTime);
    }
}
