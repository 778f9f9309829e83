/*
 * Times one span from startTime to run in milliseconds, using new Date(), and reports it through
 * AnalyticsTracker.getFeedComment.
 */
package app.bon.android.util;

import java.util.Date;

final class FeedCommentCallback implements Runnable {

    final long startTime;

    FeedCommentCallback(long startTime) {
        this.startTime = startTime;
    }

    @Override
    public void run() {
        final long elapsedTime = new Date().getTime() - startTime;
        AnalyticsTracker.getFeedComment(elapsedTime);
    }
}
