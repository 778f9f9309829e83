/*
 * Reports to getEventFriendAttendees how long, in milliseconds, passed from startTime until this
 * Runnable ran, using the device wall clock.
 */
package app.bon.android.util;

import java.util.Date;

final class EventFriendeesCallback implements Runnable {

    final long startTime;

    EventFriendeesCallback(long startTime) {
        this.startTime = startTime;
    }

    @Override
    public void run() {
        final long elapsedTime = new Date().getTime() - startTime;
        AnalyticsTracker.getEventFriendAttendees(elapsedTime);
    }
}
