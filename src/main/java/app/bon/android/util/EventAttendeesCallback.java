/*
 * Sends getEventAttendees the milliseconds elapsed since startTime; the current time is read
 * inside run, not when the object is built.
 */
package app.bon.android.util;

import java.util.Date;

final class EventAttendeesCallback implements Runnable {

    final long startTime;

    EventAttendeesCallback(long startTime) {
        this.startTime = startTime;
    }

    @Override
    public void run() {
        final long elapsedTime = new Date().getTime() - startTime;
        AnalyticsTracker.getEventAttendees(elapsedTime);
    }
}
