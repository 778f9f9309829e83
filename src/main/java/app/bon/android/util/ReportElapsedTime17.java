package app.bon.android.util;

/**
 * Passes startTime itself, not an elapsed time, to unlikeFeedAgain.
 */
final class ReportElapsedTime17 implements Runnable {
    final long startTime;

    ReportElapsedTime17(long startTime) {
        this.startTime = startTime;
    }

    @Override
    public void run() {
        AnalyticsTracker.unlikeFeedAgain(startTime);
    }
}
