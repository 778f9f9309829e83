/*
 * When run, sends AnalyticsTracker.postFeedReply the milliseconds elapsed since startTime.
 */
package app.bon.android.util;

import java.util.Date;

final class ReplyToCommentCallback implements Runnable {
   /**
    * Expected in epoch milliseconds like Date.getTime.
    */
   final long startTime;

   ReplyToCommentCallback(long startTime) {
      this.startTime = startTime;
   }

   @Override
   public void run() {
      long elapsed = (new Date()).getTime() - this.startTime;
      AnalyticsTracker.postFeedReply(elapsed);
   }
}
