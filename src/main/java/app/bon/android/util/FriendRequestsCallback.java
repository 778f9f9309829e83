/*
 * A Runnable that measures the milliseconds from startTime to its run call and hands the result to
 * getFriendRequests.
 */
package app.bon.android.util;

import java.util.Date;

final class FriendRequestsCallback implements Runnable {

    final long startTime;

    FriendRequestsCallback(long startTime) {
        this.startTime = startTime;
    }

    @Override
    public void run() {
        final long elapsedTime = new Date().getTime() - startTime;
        AnalyticsTracker.getFriendRequests(elapsedTime);
    }
}
