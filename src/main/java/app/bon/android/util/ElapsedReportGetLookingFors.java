package app.bon.android.util;

import java.util.Date;

/**
 * Elapsed is computed when run() executes, not when this object is constructed.
 */
final class ElapsedReportGetLookingFors implements Runnable {
   final long startTime;

   ElapsedReportGetLookingFors(long startTime) {
      this.startTime = startTime;
   }

   @Override
   public void run() {
      long elapsed = (new Date()).getTime() - this.startTime;
      AnalyticsTracker.getLookingFors(elapsed);
   }
}
