/*
 * Reloads the feed by calling the activity's refreshFeed(true) whenever this runs.
 */
package lanritor.android.feed;

class ReloadFeedRunnable implements Runnable {

    final oldFeedActivity activity;

    ReloadFeedRunnable(oldFeedActivity activity) {
        this.activity = activity;
    }

    public void run() {
        activity.refreshFeed(true);
    }
}
