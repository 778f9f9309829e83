package app.bon.android.util;

/**
 * Passes startTime itself, not an elapsed time, to postFeedLikeAlt.
 */
final class ReportElapsedTime14 implements Runnable {
    final long startTime;

    ReportElapsedTime14(long startTime) {
        this.startTime = startTime;
    }

    @Override
    public void run() {
        AnalyticsTracker.postFeedLikeAlt(startTime);
    }
}
