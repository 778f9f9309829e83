/*
 * When run, passes AnalyticsTracker.postMyDetails the milliseconds elapsed since the startTime
 * given at construction.
 */
package app.bon.android.util;

import java.util.Date;

final class UpdatePrivacySettingsCallback implements Runnable {

    final long startTime;

    UpdatePrivacySettingsCallback(long startTime) {
        this.startTime = startTime;
    }

    @Override
    public void run() {
        final long elapsedTime = new Date().getTime() - startTime;
        AnalyticsTracker.postMyDetails(elapsedTime);
    }
}
