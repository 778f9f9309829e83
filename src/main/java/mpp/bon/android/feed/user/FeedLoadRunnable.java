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
        // Hides the loading mask shown before the dialog opened.
        activity.getFeedHelper().hide();
    }
}
