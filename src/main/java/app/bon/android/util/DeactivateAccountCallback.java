/*
 * A Runnable that times one span: deactivateAuth receives the current wall-clock milliseconds
 * minus startTime, read when run executes.
 */
package app.bon.android.util;

import java.util.Date;

final class DeactivateAccountCallback implements Runnable {

    final long startTime;

    DeactivateAccountCallback(long startTime) {
        this.startTime = startTime;
    }

    @Override
    public void run() {
        final long elapsedTime = new Date().getTime() - startTime;
        AnalyticsTracker.deactivateAuth(elapsedTime);
    }
}
