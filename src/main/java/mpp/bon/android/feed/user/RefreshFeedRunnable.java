/*
 * Runnable that reloads the user feed by calling loadFeeds(true) on the stored activity, on
 * whatever thread runs it.
 */
package mpp.bon.android.feed.user;

/**
 * Reloads the user feed
 */
class RefreshFeedRunnable implements Runnable {
    // members
    final UserFeedActivity activity;

    RefreshFeedRunnable(UserFeedActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.loadFeeds(true);
    }
}
