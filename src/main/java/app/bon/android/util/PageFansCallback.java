/*
 * Reports elapsed milliseconds since startTime to AnalyticsTracker.getPageFans.
 */
package app.bon.android.util;

import java.util.Date;

final class PageFansCallback implements Runnable {
   final long startTime;

   PageFansCallback(long startTime) {
      this.startTime = startTime;
   }

   @Override
   public void run() {
      // The current time is read here at run, not at construction.
      long elapsed = (new Date()).getTime() - this.startTime;
      AnalyticsTracker.getPageFans(elapsed);
   }
}
