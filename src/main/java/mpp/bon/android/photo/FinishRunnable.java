/*
 * Hides the starter activity's loading mask, then finishes that activity, in that order.
 */
package mpp.bon.android.photo;

class FinishRunnable implements Runnable {

    final UiThreadStarter reporter;
    
    FinishRunnable(UiThreadStarter starter) {
        reporter = starter;
    }
    
    @Override
    public void run() {
        reporter.activity.loadingMask.hide();
        reporter.activity.finish();
    }
    
}
