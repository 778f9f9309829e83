/*
 * Sends AnalyticsTracker.getSentMessages the elapsed milliseconds from the constructor's startTime
 * until run is called.
 */
package app.bon.android.util;

import java.util.Date;

final class SentMessagesCallback implements Runnable {

    final long startTime;

    SentMessagesCallback(long startTime) {
        this.startTime = startTime;
    }

    @Override
    public void run() {
        final long elapsedTime = new Date().getTime() - startTime;
        AnalyticsTracker.getSentMessages(elapsedTime);
    }
}
