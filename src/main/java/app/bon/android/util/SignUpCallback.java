/*
 * When run, gives AnalyticsTracker.postSignup the milliseconds passed since startTime.
 */
package app.bon.android.util;

import java.util.Date;

final class SignUpCallback implements Runnable {
   final long startTime;

   SignUpCallback(long startTime) {
      this.startTime = startTime;
   }

   @Override
   public void run() {
      // Computed at run time from the current Date.
      long elapsed = (new Date()).getTime() - this.startTime;
      AnalyticsTracker.postSignup(elapsed);
   }
}
