package app.bon.android.util;

import java.util.Date;

/**
 * Elapsed is computed when run() executes, including any wait before that.
 */
final class ElapsedReportCreateMessage implements Runnable {
   final long startTime;

   ElapsedReportCreateMessage(long startTime) {
      this.startTime = startTime;
   }

   @Override
   public void run() {
      long elapsed = (new Date()).getTime() - this.startTime;
      AnalyticsTracker.createMessage(elapsed);
   }
}
