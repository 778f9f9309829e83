/*
 * Reports to getFeedLikesAlt how many milliseconds elapsed from startTime until run was called,
 * measured on the device clock.
 */
package app.bon.android.util;

import java.util.Date;

final class FeedLikesCallback implements Runnable {

    final long startTime;

    FeedLikesCallback(long startTime) {
        this.startTime = startTime;
    }

    @Override
    public void run() {
        final long elapsedTime = new Date().getTime() - startTime;
        AnalyticsTracker.getFeedLikesAlt(elapsedTime);
    }
}
