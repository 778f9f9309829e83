/*
 * Reports to getEventPhotos the milliseconds from startTime to run; startTime is final, so each
 * new measurement needs a new instance.
 */
package app.bon.android.util;

import java.util.Date;

final class EventPhotosCallback implements Runnable {

    final long startTime;

    EventPhotosCallback(long startTime) {
        this.startTime = startTime;
    }

    @Override
    public void run() {
        final long elapsedTime = new Date().getTime() - startTime;
        AnalyticsTracker.getEventPhotos(elapsedTime);
    }
}
