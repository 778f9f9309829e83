/*
 * Reports to AnalyticsTracker.getPageBasic the milliseconds from the startTime set at construction
 * until run is called.
 */
package app.bon.android.util;

import java.util.Date;

final class PageCallback implements Runnable {

    final long startTime;

    PageCallback(long startTime) {
        this.startTime = startTime;
    }

    @Override
    public void run() {
        final long elapsedTime = new Date().getTime() - startTime;
        AnalyticsTracker.getPageBasic(elapsedTime);
    }
}
