/*
 * Sends getFeedFriends the wall-clock milliseconds elapsed from the stored startTime to the moment
 * run is called.
 */
package app.bon.android.util;

import java.util.Date;

final class FriendsFeedCallback implements Runnable {
   final long startTime;

   FriendsFeedCallback(long startTime) {
      this.startTime = startTime;
   }

   @Override
   public void run() {
      long elapsed = (new Date()).getTime() - this.startTime;
      AnalyticsTracker.getFeedFriends(elapsed);
   }
}
