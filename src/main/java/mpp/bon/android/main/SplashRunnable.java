/*
 * Runnable, holding a BONLoginActivity$SplashPage, that flushes the analytics hits queued in
 * AnalyticsTracker when run.
 */
package mpp.bon.android.main;

import app.bon.android.util.AnalyticsTracker;

class SplashRunnable implements Runnable {

    final BONLoginActivity$SplashPage splashTask;

    SplashRunnable(BONLoginActivity$SplashPage splashTask) {
        this.splashTask = splashTask;
    }

    @Override
    public void run() {
        AnalyticsTracker.flushQueuedHits();
    }

}
