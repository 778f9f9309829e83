/*
 * Passes forgotPassword the current time in milliseconds minus startTime, so the reported span
 * ends when run is invoked.
 */
package app.bon.android.util;

import java.util.Date;

final class ForgotPasswordCallback implements Runnable {

    final long startTime;

    ForgotPasswordCallback(long startTime) {
        this.startTime = startTime;
    }

    @Override
    public void run() {
        final long elapsedTime = new Date().getTime() - startTime;
        AnalyticsTracker.forgotPassword(elapsedTime);
    }
}
