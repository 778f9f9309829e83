/*
 * Reports to AnalyticsTracker.getInbox how many milliseconds passed between construction with
 * startTime and the call to run.
 */
package app.bon.android.util;

import java.util.Date;

final class MessageInboxCallback implements Runnable {

    final long startTime;

    MessageInboxCallback(long startTime) {
        this.startTime = startTime;
    }

    @Override
    public void run() {
        final long elapsedTime = new Date().getTime() - startTime;
        AnalyticsTracker.getInbox(elapsedTime);
    }
}
