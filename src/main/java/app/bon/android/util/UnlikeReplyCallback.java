/*
 * Timer fixed at construction; run reads the clock through System.currentTimeMillis rather than
 * Date.
 */
package app.bon.android.util;

/**
 * Reports milliseconds since startTime to unlikeFeedAgain.
 */
final class UnlikeReplyCallback implements Runnable {
    /**
     * Epoch milliseconds, on that same clock.
     */
    final long startTime;

    UnlikeReplyCallback(long startTime) {
        this.startTime = startTime;
    }

    @Override
    public void run() {
        AnalyticsTracker.unlikeFeedAgain(System.currentTimeMillis() - startTime);
    }
}
