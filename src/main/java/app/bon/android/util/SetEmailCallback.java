/*
 * Reports milliseconds elapsed since startTime to AnalyticsTracker.postUserEmail when run.
 */
package app.bon.android.util;

import java.util.Date;

final class SetEmailCallback implements Runnable {
   /**
    * Epoch milliseconds, as Date.getTime returns.
    */
   final long startTime;

   SetEmailCallback(long startTime) {
      this.startTime = startTime;
   }

   @Override
   public void run() {
      long elapsed = (new Date()).getTime() - this.startTime;
      AnalyticsTracker.postUserEmail(elapsed);
   }
}
