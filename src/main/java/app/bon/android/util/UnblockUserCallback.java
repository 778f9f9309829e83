/*
 * Reports elapsed milliseconds since startTime to AnalyticsTracker.deleteBlock when run.
 */
package app.bon.android.util;

import java.util.Date;

final class UnblockUserCallback implements Runnable {
   final long startTime;

   UnblockUserCallback(long startTime) {
      this.startTime = startTime;
   }

   @Override
   public void run() {
      // For example, start 100 and now 160 give 60.
      long elapsed = (new Date()).getTime() - this.startTime;
      AnalyticsTracker.deleteBlock(elapsed);
   }
}
