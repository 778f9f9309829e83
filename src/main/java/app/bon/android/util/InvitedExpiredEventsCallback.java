/*
 * Measures the span from startTime to the call of run in milliseconds and reports it to
 * getExpiredInvitedEvents.
 */
package app.bon.android.util;

import java.util.Date;

final class InvitedExpiredEventsCallback implements Runnable {

    final long startTime;

    InvitedExpiredEventsCallback(long startTime) {
        this.startTime = startTime;
    }

    @Override
    public void run() {
        final long elapsedTime = new Date().getTime() - startTime;
        AnalyticsTracker.getExpiredInvitedEvents(elapsedTime);
    }
}
