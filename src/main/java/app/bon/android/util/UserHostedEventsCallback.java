/*
 * Hands AnalyticsTracker.getHostedEvents the milliseconds between startTime and run.
 */
package app.bon.android.util;

import java.util.Date;

final class UserHostedEventsCallback implements Runnable {

    /**
     * Epoch milliseconds, same clock as Date.getTime.
     */
    final long startTime;

    UserHostedEventsCallback(long startTime) {
        this.startTime = startTime;
    }

    @Override
    public void run() {
        final long elapsedTime = new Date().getTime() - startTime;
        AnalyticsTracker.getHostedEvents(elapsedTime);
    }
}
