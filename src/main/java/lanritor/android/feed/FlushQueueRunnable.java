/*
 * Runnable whose only effect is hiding the feed activity's loading mask.
 */
package lanritor.android.feed;

class FlushQueueRunnable implements Runnable {

    final oldFeedActivity activity;

    FlushQueueRunnable(oldFeedActivity activity) {
        this.activity = activity;
    }

    public void run() {
        activity.loadingMask.hide();
    }
}
