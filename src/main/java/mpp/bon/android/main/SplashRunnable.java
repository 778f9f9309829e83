package mpp.bon.android.main;

import app.bon.android.util.AnalyticsTracker;

class SplashRunnable implements Runnable {

    final BONLoginActivity$SplashPage r;

    SplashRunnable(BONLoginActivity$SplashPage r) {
        this.r = r;
    }

    @Override
    public void run() {
        // Sends the analytics hits queued before this runs.
        AnalyticsTracker.flushQueuedHits();
    }

}
