/*
 * Reports to AnalyticsTracker.getPhotos the milliseconds from startTime until run.
 */
package app.bon.android.util;

import java.util.Date;

final class PhotosCallback implements Runnable {

    /**
     * Fixed at construction, so each run measures from it.
     */
    final long startTime;

    PhotosCallback(long startTime) {
        this.startTime = startTime;
    }

    @Override
    public void run() {
        final long elapsedTime = new Date().getTime() - startTime;
        AnalyticsTracker.getPhotos(elapsedTime);
    }
}
