/*
 * Runnable that hides the feed activity's loading mask, the same work that PendingLoadRunnable
 * does.
 */
package lanritor.android.feed;

class PendingRefreshRunnable implements Runnable {
    final BaseFeedActivity activity;

    PendingRefreshRunnable(BaseFeedActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.loadingMask.hide();
    }
}
