/*
 * Reports elapsed milliseconds to getBlockedUsers; startTime must be a Date.getTime or
 * currentTimeMillis value for the difference to mean anything.
 */
package app.bon.android.util;

import java.util.Date;

final class BlockedUserStatusCallback implements Runnable {

    final long startTime;

    BlockedUserStatusCallback(long startTime) {
        this.startTime = startTime;
    }

    @Override
    public void run() {
        final long elapsedTime = new Date().getTime() - startTime;
        AnalyticsTracker.getBlockedUsers(elapsedTime);
    }
}
