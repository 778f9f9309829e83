package mpp.bon.android.photo;

/** Function object which posts a FinishRunnable to the activity's UI thread. */
class UiThreadStarter implements java.lang.Runnable {

    UiThreadStarter(final VideoActivity activity) {
        this.activity = activity;
    }

    final VideoActivity activity;

    @Override
    public void run() {
        // On the UI thread, runOnUiThread runs the FinishRunnable at once instead of posting it.
        this.activity.runOnUiThread(new FinishRunnable(this));
    }
}
