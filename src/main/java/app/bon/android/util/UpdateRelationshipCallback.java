/*
 * Passes AnalyticsTracker.postRelationshipAlt the milliseconds elapsed since startTime when run.
 */
package app.bon.android.util;

import java.util.Date;

final class UpdateRelationshipCallback implements Runnable {

    final long startTime;

    UpdateRelationshipCallback(long startTime) {
        this.startTime = startTime;
    }

    @Override
    public void run() {
        // Read from the current Date at run, not at construction.
        final long elapsedTime = new Date().getTime() - startTime;
        AnalyticsTracker.postRelationshipAlt(elapsedTime);
    }
}
