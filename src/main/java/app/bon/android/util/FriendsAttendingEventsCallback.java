/*
 * Reports to getFriendAttendingEvents the milliseconds between startTime and run; each call to run
 * recomputes the span from the same start.
 */
package app.bon.android.util;

import java.util.Date;

final class FriendsAttendingEventsCallback implements Runnable {

    final long startTime;

    FriendsAttendingEventsCallback(long startTime) {
        this.startTime = startTime;
    }

    @Override
    public void run() {
        final long elapsedTime = new Date().getTime() - startTime;
        AnalyticsTracker.getFriendAttendingEvents(elapsedTime);
    }
}
