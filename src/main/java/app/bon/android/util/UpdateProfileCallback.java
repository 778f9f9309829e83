/*
 * Reports to AnalyticsTracker.postRelationship the milliseconds elapsed between startTime and run.
 */
package app.bon.android.util;

import java.util.Date;

final class UpdateProfileCallback implements Runnable {
   /**
    * Epoch milliseconds, as Date.getTime gives.
    */
   final long startTime;

   UpdateProfileCallback(long startTime) {
      this.startTime = startTime;
   }

   @Override
   public void run() {
      long elapsed = (new Date()).getTime() - this.startTime;
      AnalyticsTracker.postRelationship(elapsed);
   }
}
