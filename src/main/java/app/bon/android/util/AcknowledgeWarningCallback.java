/*
 * Measures a span: run subtracts startTime, taken from the wall clock in milliseconds, from now
 * and passes the result to acknowledgeWarning.
 */
package app.bon.android.util;

import java.util.Date;

final class AcknowledgeWarningCallback implements Runnable {

    final long startTime;

    AcknowledgeWarningCallback(long startTime) {
        this.startTime = startTime;
    }

    @Override
    public void run() {
        final long elapsedTime = new Date().getTime() - startTime;
        AnalyticsTracker.acknowledgeWarning(elapsedTime);
    }
}
