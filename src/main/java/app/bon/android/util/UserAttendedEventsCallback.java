/*
 * Reports to AnalyticsTracker.getAttendedEvents the milliseconds between the constructor's
 * startTime and the call to run.
 */
package app.bon.android.util;

import java.util.Date;

final class UserAttendedEventsCallback implements Runnable {

    final long startTime;

    UserAttendedEventsCallback(long startTime) {
        this.startTime = startTime;
    }

    @Override
    public void run() {
        final long elapsedTime = new Date().getTime() - startTime;
        AnalyticsTracker.getAttendedEvents(elapsedTime);
    }
}
