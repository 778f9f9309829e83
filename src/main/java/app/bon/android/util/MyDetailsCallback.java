/*
 * When run, passes AnalyticsTracker.getMyDetails the milliseconds elapsed since startTime.
 */
package app.bon.android.util;

import java.util.Date;

final class MyDetailsCallback implements Runnable {
   /**
    * Must be epoch milliseconds, matching Date.getTime.
    */
   final long startTime;

   MyDetailsCallback(long startTime) {
      this.startTime = startTime;
   }

   @Override
   public void run() {
      long elapsed = (new Date()).getTime() - this.startTime;
      AnalyticsTracker.getMyDetails(elapsed);
   }
}
