/*
 * Hides the feed activity's loading mask whenever this Runnable is run.
 */
package lanritor.android.feed;

class FlushPendingRunnable implements Runnable {

    final oldFeedActivity activity;

    FlushPendingRunnable(oldFeedActivity activity) {
        this.activity = activity;
    }

    public void run() {
        activity.loadingMask.hide();
    }
}
