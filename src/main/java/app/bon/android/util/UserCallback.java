/*
 * Reports elapsed milliseconds since startTime to AnalyticsTracker.getUserBasic when run executes.
 */
package app.bon.android.util;

import java.util.Date;

final class UserCallback implements Runnable {

    final long startTime;

    UserCallback(long startTime) {
        this.startTime = startTime;
    }

    @Override
    public void run() {
        // Example: a start of 3000 and a current time of 3250 report 250.
        final long elapsedTime = new Date().getTime() - startTime;
        AnalyticsTracker.getUserBasic(elapsedTime);
    }
}
