/*
 * Reports the milliseconds elapsed since startTime to getFeedFriendsAlt; running it after the
 * timed step has finished makes the value larger.
 */
package app.bon.android.util;

import java.util.Date;

final class FanFriendsFeedCallback implements Runnable {

    final long startTime;

    FanFriendsFeedCallback(long startTime) {
        this.startTime = startTime;
    }

    @Override
    public void run() {
        final long elapsedTime = new Date().getTime() - startTime;
        AnalyticsTracker.getFeedFriendsAlt(elapsedTime);
    }
}
