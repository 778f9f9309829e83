/*
 * Sends getFeedComments the milliseconds between startTime, fixed at construction, and the
 * wall-clock time at which run executes.
 */
package app.bon.android.util;

import java.util.Date;

final class FeedCommentsCallback implements Runnable {

    final long startTime;

    FeedCommentsCallback(long startTime) {
        this.startTime = startTime;
    }

    @Override
    public void run() {
        final long elapsedTime = new Date().getTime() - startTime;
        AnalyticsTracker.getFeedComments(elapsedTime);
    }
}
