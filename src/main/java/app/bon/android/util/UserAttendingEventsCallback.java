/*
 * When run, sends AnalyticsTracker.getAttendingEvents the milliseconds passed since startTime.
 */
package app.bon.android.util;

import java.util.Date;

final class UserAttendingEventsCallback implements Runnable {

    /**
     * Epoch milliseconds; run subtracts it from Date.getTime.
     */
    final long startTime;

    UserAttendingEventsCallback(long startTime) {
        this.startTime = startTime;
    }

    @Override
    public void run() {
        final long elapsedTime = new Date().getTime() - startTime;
        AnalyticsTracker.getAttendingEvents(elapsedTime);
    }
}
