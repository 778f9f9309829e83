/*
 * Hands AnalyticsTracker.trendingPage the milliseconds elapsed from startTime until run executes.
 */
package app.bon.android.util;

import java.util.Date;

final class TrendingPagesCallback implements Runnable {
   /**
    * Epoch milliseconds, like Date.getTime.
    */
   final long startTime;

   TrendingPagesCallback(long startTime) {
      this.startTime = startTime;
   }

   @Override
   public void run() {
      long elapsed = (new Date()).getTime() - this.startTime;
      AnalyticsTracker.trendingPage(elapsed);
   }
}
