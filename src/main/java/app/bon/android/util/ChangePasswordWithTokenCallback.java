/*
 * Times a step by subtracting startTime from the current Date in milliseconds and reporting the
 * result through AnalyticsTracker.changePassword.
 */
package app.bon.android.util;

import java.util.Date;

final class ChangePasswordWithTokenCallback implements Runnable {

    final long startTime;

    ChangePasswordWithTokenCallback(long startTime) {
        this.startTime = startTime;
    }

    @Override
    public void run() {
        final long elapsedTime = new Date().getTime() - startTime;
        AnalyticsTracker.changePassword(elapsedTime);
    }
}
