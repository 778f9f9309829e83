/*
 * Reports to AnalyticsTracker.goAuth how many milliseconds passed between startTime and the moment
 * this Runnable is run.
 */
package app.bon.android.util;

import java.util.Date;

final class AuthenticateByIdCallback implements Runnable {
   final long startTime;

   AuthenticateByIdCallback(long startTime) {
      this.startTime = startTime;
   }

   @Override
   public void run() {
      long elapsed = (new Date()).getTime() - this.startTime;
      AnalyticsTracker.goAuth(elapsed);
   }
}
