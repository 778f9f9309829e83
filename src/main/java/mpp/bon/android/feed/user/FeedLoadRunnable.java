package mpp.bon.android.feed.user;

/**
 * Triggers the activity's feed loader
 */
class FeedLoadRunnable implements Runnable {
    // members
    final UserFeedActivity activity;

    FeedLoadRunnable(UserFeedActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Delegates straight to the activity's feedLoader.
        activity.feedLoader.load();
    }
}
