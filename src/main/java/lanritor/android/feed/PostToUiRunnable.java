/*
 * When run on any thread, posts a LogFeedEventRunnable to the activity's UI thread, so its
 * navigation call runs there.
 */
package lanritor.android.feed;

class PostToUiRunnable implements Runnable {

    final oldFeedActivity activity;

    PostToUiRunnable(oldFeedActivity activity) {
        this.activity = activity;
    }

    @Override
    protected Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    public void run() {
        activity.runOnUiThread(new LogFeedEventRunnable(this));
    }
}
