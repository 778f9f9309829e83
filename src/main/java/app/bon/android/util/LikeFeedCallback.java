/*
 * Reports to postFeedLike the milliseconds elapsed from startTime until this Runnable's run method
 * is called.
 */
package app.bon.android.util;

import java.util.Date;

final class LikeFeedCallback implements Runnable {
   final long startTime;

   LikeFeedCallback(long startTime) {
      this.startTime = startTime;
   }

   @Override
   public void run() {
      long elapsed = (new Date()).getTime() - this.startTime;
      AnalyticsTracker.postFeedLike(elapsed);
   }
}
