package app.bon.android.util;

import java.util.Date;

/**
 * startTime must be epoch milliseconds; the clock is read only in run().
 */
final class ElapsedReportUnregisterPush implements Runnable {
   final long startTime;

   ElapsedReportUnregisterPush(long startTime) {
      this.startTime = startTime;
   }

   @Override
   public void run() {
      long elapsed = (new Date()).getTime() - this.startTime;
      AnalyticsTracker.unregisterPush(elapsed);
   }
}
