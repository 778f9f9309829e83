/*
 * When run, computes now minus startTime in milliseconds and reports it through
 * getFeedFriendsExtra; for example, 5000 to 5400 reports 400.
 */
package app.bon.android.util;

import java.util.Date;

final class EventFeedCallback implements Runnable {

    final long startTime;

    EventFeedCallback(long startTime) {
        this.startTime = startTime;
    }

    @Override
    public void run() {
        final long elapsedTime = new Date().getTime() - startTime;
        AnalyticsTracker.getFeedFriendsExtra(elapsedTime);
    }
}
