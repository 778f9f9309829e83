/*
 * Runnable that asks the feed activity to load its feeds, passing true to loadFeeds.
 */
package lanritor.android.feed;

class ReloadRunnable implements Runnable {
    final BaseFeedActivity activity;

    ReloadRunnable(BaseFeedActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.loadFeeds(true);
    }
}
