/*
 * On run, measures milliseconds since startTime and reports them to
 * AnalyticsTracker.getPendingRequests.
 */
package app.bon.android.util;

import java.util.Date;

final class PendingRequestsCallback implements Runnable {

    /**
     * Epoch milliseconds, the same clock as Date.getTime.
     */
    final long startTime;

    PendingRequestsCallback(long startTime) {
        this.startTime = startTime;
    }

    @Override
    public void run() {
        final long elapsedTime = new Date().getTime() - startTime;
        AnalyticsTracker.getPendingRequests(elapsedTime);
    }
}
