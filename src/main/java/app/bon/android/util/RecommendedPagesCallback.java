/*
 * Hands AnalyticsTracker.recommendPage the milliseconds between startTime and run.
 */
package app.bon.android.util;

import java.util.Date;

final class RecommendedPagesCallback implements Runnable {
   final long startTime;

   RecommendedPagesCallback(long startTime) {
      this.startTime = startTime;
   }

   @Override
   public void run() {
      // For example, start 5000 and now 5200 report 200.
      long elapsed = (new Date()).getTime() - this.startTime;
      AnalyticsTracker.recommendPage(elapsed);
   }
}
