/*
 * Posts a HideProgressRunnable built from this object to the VideoActivity's UI thread, so it may
 * be started from any thread.
 */
package mpp.bon.android.photo;

class UiThreadRunnable implements Runnable {

    final VideoActivity activity;
    
    UiThreadRunnable(VideoActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void run() {
        activity.runOnUiThread(new HideProgressRunnable(this));
    }
    
}
