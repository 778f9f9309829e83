/*
 * Sends getLookingFors the milliseconds from startTime to the moment run is called, measured with
 * new Date().
 */
package app.bon.android.util;

import java.util.Date;

final class LookingForsCallback implements Runnable {
   final long startTime;

   LookingForsCallback(long startTime) {
      this.startTime = startTime;
   }

   @Override
   public void run() {
      long elapsed = (new Date()).getTime() - this.startTime;
      AnalyticsTracker.getLookingFors(elapsed);
   }
}
