/*
 * Runnable that calls refreshFeed(true) on the feed activity when run.
 */
package lanritor.android.feed;

class RefreshFeedRunnable implements Runnable {

    final oldFeedActivity activity;

    RefreshFeedRunnable(oldFeedActivity activity) {
        this.activity = activity;
    }

    public void run() {
        activity.refreshFeed(true);
    }
}
