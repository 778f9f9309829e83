/*
 * Reports milliseconds from startTime to run to AnalyticsTracker.postUserLocation.
 */
package app.bon.android.util;

import java.util.Date;

final class UpdateLocationCallback implements Runnable {

    final long startTime;

    UpdateLocationCallback(long startTime) {
        this.startTime = startTime;
    }

    @Override
    public void run() {
        // Example: start 7000, now 7400, so 400 is reported.
        final long elapsedTime = new Date().getTime() - startTime;
        AnalyticsTracker.postUserLocation(elapsedTime);
    }
}
