/*
 * Measures the milliseconds from startTime to run and passes them to getEventHosts; a clock change
 * in between shifts the value.
 */
package app.bon.android.util;

import java.util.Date;

final class EventHostsCallback implements Runnable {

    final long startTime;

    EventHostsCallback(long startTime) {
        this.startTime = startTime;
    }

    @Override
    public void run() {
        final long elapsedTime = new Date().getTime() - startTime;
        AnalyticsTracker.getEventHosts(elapsedTime);
    }
}
