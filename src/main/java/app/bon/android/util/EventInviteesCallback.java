/*
 * When run, getEventInvitees receives the difference between the current Date in milliseconds and
 * startTime, captured at construction.
 */
package app.bon.android.util;

import java.util.Date;

final class EventInviteesCallback implements Runnable {

    final long startTime;

    EventInviteesCallback(long startTime) {
        this.startTime = startTime;
    }

    @Override
    public void run() {
        final long elapsedTime = new Date().getTime() - startTime;
        AnalyticsTracker.getEventInvitees(elapsedTime);
    }
}
