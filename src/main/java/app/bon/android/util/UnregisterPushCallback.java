/*
 * When run, reports the milliseconds since startTime to AnalyticsTracker.unregisterPush.
 */
package app.bon.android.util;

import java.util.Date;

final class UnregisterPushCallback implements Runnable {
   final long startTime;

   UnregisterPushCallback(long startTime) {
      this.startTime = startTime;
   }

   @Override
   public void run() {
      // Wall-clock difference taken at run time.
      long elapsed = (new Date()).getTime() - this.startTime;
      AnalyticsTracker.unregisterPush(elapsed);
   }
}
