/*
 * When run, sends postBasicAuth the milliseconds elapsed since startTime; for example, startTime
 * 1000 and now 1250 give 250.
 */
package app.bon.android.util;

import java.util.Date;

final class BasicLoginCallback implements Runnable {
   final long startTime;

   BasicLoginCallback(long startTime) {
      this.startTime = startTime;
   }

   @Override
   public void run() {
      long elapsed = (new Date()).getTime() - this.startTime;
      AnalyticsTracker.postBasicAuth(elapsed);
   }
}
