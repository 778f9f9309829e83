package app.bon.android.util;

/**
 * Passes startTime itself, not an elapsed time, to postFeedLikeAgain.
 */
final class ReportElapsedTime16 implements Runnable {
    final long startTime;

    ReportElapsedTime16(long startTime) {
        this.startTime = startTime;
    }

    @Override
    public void run() {
        AnalyticsTracker.postFeedLikeAgain(startTime);
    }
}
