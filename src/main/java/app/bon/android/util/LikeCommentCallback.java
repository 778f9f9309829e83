/*
 * Measures with System.currentTimeMillis, the same clock as Date.getTime, so startTime may come
 * from either; nothing is cached between runs.
 */
package app.bon.android.util;

/**
 * Reports milliseconds since startTime to postFeedLikeAlt.
 */
final class LikeCommentCallback implements Runnable {
    final long startTime;

    LikeCommentCallback(long startTime) {
        this.startTime = startTime;
    }

    @Override
    public void run() {
        AnalyticsTracker.postFeedLikeAlt(System.currentTimeMillis() - startTime);
    }
}
