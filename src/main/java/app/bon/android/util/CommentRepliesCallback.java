/*
 * Run reports to getFeedReplies the span since startTime in milliseconds; if it runs twice, it
 * reports twice, each time from the same start.
 */
package app.bon.android.util;

import java.util.Date;

final class CommentRepliesCallback implements Runnable {

    final long startTime;

    CommentRepliesCallback(long startTime) {
        this.startTime = startTime;
    }

    @Override
    public void run() {
        final long elapsedTime = new Date().getTime() - startTime;
        AnalyticsTracker.getFeedReplies(elapsedTime);
    }
}
