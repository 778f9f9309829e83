package app.bon.android.util;

import java.util.Date;

/**
 * startTime must be epoch milliseconds to match Date.getTime(), or elapsed has no meaning.
 */
final class ElapsedReportGetFanFriends implements Runnable {
   final long startTime;

   ElapsedReportGetFanFriends(long startTime) {
      this.startTime = startTime;
   }

   @Override
   public void run() {
      long elapsed = (new Date()).getTime() - this.startTime;
      AnalyticsTracker.getFanFriends(elapsed);
   }
}
