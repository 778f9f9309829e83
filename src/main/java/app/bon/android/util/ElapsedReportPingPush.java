package app.bon.android.util;

import java.util.Date;

/**
 * Reports wall-clock milliseconds between startTime and the execution of run().
 */
final class ElapsedReportPingPush implements Runnable {
   final long startTime;

   ElapsedReportPingPush(long startTime) {
      this.startTime = startTime;
   }

   @Override
   public void run() {
      long elapsed = (new Date()).getTime() - this.startTime;
      AnalyticsTracker.pingPush(elapsed);
   }
}
