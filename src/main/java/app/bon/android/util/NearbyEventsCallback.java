/*
 * Hands AnalyticsTracker.getNearbyEvents the elapsed milliseconds since startTime once run.
 */
package app.bon.android.util;

import java.util.Date;

final class NearbyEventsCallback implements Runnable {
   final long startTime;

   NearbyEventsCallback(long startTime) {
      this.startTime = startTime;
   }

   @Override
   public void run() {
      // Example: startTime 1000 and a current time of 1450 give 450.
      long elapsed = (new Date()).getTime() - this.startTime;
      AnalyticsTracker.getNearbyEvents(elapsed);
   }
}
