/*
 * Sends AnalyticsTracker.getPageTypes the gap in milliseconds between startTime and the moment run
 * executes.
 */
package app.bon.android.util;

import java.util.Date;

final class PageTypesCallback implements Runnable {

    final long startTime;

    PageTypesCallback(long startTime) {
        this.startTime = startTime;
    }

    @Override
    public void run() {
        final long elapsedTime = new Date().getTime() - startTime;
        AnalyticsTracker.getPageTypes(elapsedTime);
    }
}
