/*
 * Reports to AnalyticsTracker.getFeedFriendsDefault the milliseconds elapsed since startTime,
 * computed when run executes.
 */
package app.bon.android.util;

import java.util.Date;

final class UserFriendsFeedCallback implements Runnable {
   final long startTime;

   UserFriendsFeedCallback(long startTime) {
      this.startTime = startTime;
   }

   @Override
   public void run() {
      long elapsed = (new Date()).getTime() - this.startTime;
      AnalyticsTracker.getFeedFriendsDefault(elapsed);
   }
}
