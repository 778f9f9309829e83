/*
 * The span is computed inside run, so it ends at that call; startTime must be wall-clock
 * milliseconds, for example from System.currentTimeMillis.
 */
package app.bon.android.util;

/**
 * Reports milliseconds since startTime to postFeedLikeAgain.
 */
final class LikeReplyCallback implements Runnable {
    final long startTime;

    LikeReplyCallback(long startTime) {
        this.startTime = startTime;
    }

    @Override
    public void run() {
        AnalyticsTracker.postFeedLikeAgain(System.currentTimeMillis() - startTime);
    }
}
