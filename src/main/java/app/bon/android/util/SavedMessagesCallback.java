/*
 * Reports to AnalyticsTracker.getSavedMessages the milliseconds between the startTime given to the
 * constructor and the run call.
 */
package app.bon.android.util;

import java.util.Date;

final class SavedMessagesCallback implements Runnable {

    final long startTime;

    SavedMessagesCallback(long startTime) {
        this.startTime = startTime;
    }

    @Override
    public void run() {
        final long elapsedTime = new Date().getTime() - startTime;
        AnalyticsTracker.getSavedMessages(elapsedTime);
    }
}
