/*
 * Measures elapsed milliseconds since startTime and reports them to AnalyticsTracker.pingPush when
 * run.
 */
package app.bon.android.util;

import java.util.Date;

final class PingPushCallback implements Runnable {
   final long startTime;

   PingPushCallback(long startTime) {
      this.startTime = startTime;
   }

   @Override
   public void run() {
      long elapsed = (new Date()).getTime() - this.startTime;
      AnalyticsTracker.pingPush(elapsed);
   }
}
