/*
 * Runnable timer whose start is fixed at construction; the elapsed value is computed only when run
 * executes.
 */
package app.bon.android.util;

/**
 * Reports milliseconds since startTime to unlikeFeed.
 */
final class UnlikeCommentCallback implements Runnable {
    final long startTime;

    UnlikeCommentCallback(long startTime) {
        this.startTime = startTime;
    }

    @Override
    public void run() {
        AnalyticsTracker.unlikeFeed(System.currentTimeMillis() - startTime);
    }
}
