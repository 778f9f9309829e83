/*
 * Sends AnalyticsTracker.postUserIntroduction the elapsed milliseconds since startTime when run.
 */
package app.bon.android.util;

import java.util.Date;

final class UpdateIntroductionCallback implements Runnable {

    /**
     * Epoch milliseconds, matching Date.getTime in run.
     */
    final long startTime;

    UpdateIntroductionCallback(long startTime) {
        this.startTime = startTime;
    }

    @Override
    public void run() {
        final long elapsedTime = new Date().getTime() - startTime;
        AnalyticsTracker.postUserIntroduction(elapsedTime);
    }
}
