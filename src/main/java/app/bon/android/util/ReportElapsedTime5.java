package app.bon.android.util;

import java.util.Date;

/**
 * Reports milliseconds elapsed since startTime, measured when run, to forgotPassword.
 */
final class ReportElapsedTime5 implements Runnable {

    final long startTime;

    ReportElapsedTime5(long startTime) {
        this.startTime = startTime;
    }

    @Override
    public void run() {
        final long elapsedTime = new Date().getTime() - startTime;
        AnalyticsTracker.forgotPassword(elapsedTime);
    }
}
