/*
 * Runnable whose only work is hiding the feed activity's loading mask when it runs.
 */
package lanritor.android.feed;

class PendingLoadRunnable implements Runnable {
    final BaseFeedActivity activity;

    PendingLoadRunnable(BaseFeedActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.loadingMask.hide();
    }
}
