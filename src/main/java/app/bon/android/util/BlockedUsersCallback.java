package app.bon.android.util;

import java.util.Date;

/**
 * Reports milliseconds between startTime and the moment run is called to getBlockedUsersAlt.
 */
final class BlockedUsersCallback implements Runnable {

    final long startTime;

    BlockedUsersCallback(long startTime) {
        this.startTime = startTime;
    }

    @Override
    public void run() {
        final long elapsedTime = new Date().getTime() - startTime;
        AnalyticsTracker.getBlockedUsersAlt(elapsedTime);
    }
}
