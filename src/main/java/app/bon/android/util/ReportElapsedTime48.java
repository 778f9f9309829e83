package app.bon.android.util;

import java.util.Date;

/**
 * Reports milliseconds elapsed since startTime, measured when run, to getPageTypes.
 */
final class ReportElapsedTime48 implements Runnable {

    final long startTime;

    ReportElapsedTime48(long startTime) {
        this.startTime = startTime;
    }

    @Override
    public void run() {
        final long elapsedTime = new Date().getTime() - startTime;
        AnalyticsTracker.getPageTypes(elapsedTime);
    }
}
