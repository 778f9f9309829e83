package app.bon.android.util;

/**
 * Passes startTime itself, not an elapsed time, to unlikeFeed.
 */
final class ReportElapsedTime15 implements Runnable {
    final long startTime;

    ReportElapsedTime15(long startTime) {
        this.startTime = startTime;
    }

    @Override
    public void run() {
        AnalyticsTracker.unlikeFeed(startTime);
    }
}
