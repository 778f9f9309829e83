package app.bon.android.util;

import java.util.Date;

/**
 * Elapsed time is read inside run(), so any delay before it runs is included.
 */
final class ElapsedReportTrendingPage implements Runnable {
   final long startTime;

   ElapsedReportTrendingPage(long startTime) {
      this.startTime = startTime;
   }

   @Override
   public void run() {
      long elapsed = (new Date()).getTime() - this.startTime;
      AnalyticsTracker.trendingPage(elapsed);
   }
}
