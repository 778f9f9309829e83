/*
 * Reports to AnalyticsTracker.postUserBasic the milliseconds between the startTime passed in and
 * the moment run executes.
 */
package app.bon.android.util;

import java.util.Date;

final class UpdateBasicInfoCallback implements Runnable {

    final long startTime;

    UpdateBasicInfoCallback(long startTime) {
        this.startTime = startTime;
    }

    @Override
    public void run() {
        final long elapsedTime = new Date().getTime() - startTime;
        AnalyticsTracker.postUserBasic(elapsedTime);
    }
}
