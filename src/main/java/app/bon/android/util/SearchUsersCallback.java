/*
 * Reports to AnalyticsTracker.searchUsers the milliseconds since startTime, measured when run
 * executes.
 */
package app.bon.android.util;

import java.util.Date;

final class SearchUsersCallback implements Runnable {

    final long startTime;

    SearchUsersCallback(long startTime) {
        this.startTime = startTime;
    }

    @Override
    public void run() {
        // Example: a start of 2000 and a current time of 2300 yield 300.
        final long elapsedTime = new Date().getTime() - startTime;
        AnalyticsTracker.searchUsers(elapsedTime);
    }
}
