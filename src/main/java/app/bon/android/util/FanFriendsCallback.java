/*
 * A Runnable that reports to getFanFriends the time in milliseconds since startTime, computed when
 * run executes rather than when it is created.
 */
package app.bon.android.util;

import java.util.Date;

final class FanFriendsCallback implements Runnable {
   final long startTime;

   FanFriendsCallback(long startTime) {
      this.startTime = startTime;
   }

   @Override
   public void run() {
      long elapsed = (new Date()).getTime() - this.startTime;
      AnalyticsTracker.getFanFriends(elapsed);
   }
}
