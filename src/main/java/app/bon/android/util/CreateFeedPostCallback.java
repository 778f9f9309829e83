/*
 * Reports to postFeed the milliseconds from startTime until run; startTime is fixed at
 * construction and never reset.
 */
package app.bon.android.util;

import java.util.Date;

final class CreateFeedPostCallback implements Runnable {
   final long startTime;

   CreateFeedPostCallback(long startTime) {
      this.startTime = startTime;
   }

   @Override
   public void run() {
      long elapsed = (new Date()).getTime() - this.startTime;
      AnalyticsTracker.postFeed(elapsed);
   }
}
