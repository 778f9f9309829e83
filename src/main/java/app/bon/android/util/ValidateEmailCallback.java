/*
 * Reports milliseconds since startTime to AnalyticsTracker.validateEmail once run.
 */
package app.bon.android.util;

import java.util.Date;

final class ValidateEmailCallback implements Runnable {
   final long startTime;

   ValidateEmailCallback(long startTime) {
      this.startTime = startTime;
   }

   @Override
   public void run() {
      // Example: start 400, now 900, reporting 500.
      long elapsed = (new Date()).getTime() - this.startTime;
      AnalyticsTracker.validateEmail(elapsed);
   }
}
