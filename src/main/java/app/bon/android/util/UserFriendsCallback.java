/*
 * Gives AnalyticsTracker.getUserFriends the milliseconds from startTime until run is called.
 */
package app.bon.android.util;

import java.util.Date;

final class UserFriendsCallback implements Runnable {

    /**
     * Fixed at construction; each run measures from it.
     */
    final long startTime;

    UserFriendsCallback(long startTime) {
        this.startTime = startTime;
    }

    @Override
    public void run() {
        final long elapsedTime = new Date().getTime() - startTime;
        AnalyticsTracker.getUserFriends(elapsedTime);
    }
}
