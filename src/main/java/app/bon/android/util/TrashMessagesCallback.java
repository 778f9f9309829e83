/*
 * Reports to AnalyticsTracker.getTrashedMessages the milliseconds between startTime and run.
 */
package app.bon.android.util;

import java.util.Date;

final class TrashMessagesCallback implements Runnable {

    final long startTime;

    TrashMessagesCallback(long startTime) {
        this.startTime = startTime;
    }

    @Override
    public void run() {
        // Each run measures afresh from the same startTime.
        final long elapsedTime = new Date().getTime() - startTime;
        AnalyticsTracker.getTrashedMessages(elapsedTime);
    }
}
