/*
 * Calls NavigationHelper.openNearbyPlaceStatus with the poster's activity and a fixed id.
 */
package lanritor.android.feed;

import app.bon.android.util.NavigationHelper;

class LogFeedEventRunnable implements Runnable {

    final PostToUiRunnable poster;

    LogFeedEventRunnable(PostToUiRunnable poster) {
        this.poster = poster;
    }

    public void run() {
        NavigationHelper.openNearbyPlaceStatus(poster.activity, 530193L);
    }
}
