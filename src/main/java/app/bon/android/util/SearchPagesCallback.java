/*
 * Times from startTime to run and passes the milliseconds to AnalyticsTracker.searchPages.
 */
package app.bon.android.util;

import java.util.Date;

final class SearchPagesCallback implements Runnable {

    /**
     * Epoch milliseconds, same clock as Date.getTime.
     */
    final long startTime;

    SearchPagesCallback(long startTime) {
        this.startTime = startTime;
    }

    @Override
    public void run() {
        final long elapsedTime = new Date().getTime() - startTime;
        AnalyticsTracker.searchPages(elapsedTime);
    }
}
