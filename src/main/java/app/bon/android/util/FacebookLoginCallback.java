/*
 * Passes postFacebookAuth the milliseconds between startTime and the moment run is called, read
 * from new Date().
 */
package app.bon.android.util;

import java.util.Date;

final class FacebookLoginCallback implements Runnable {
   final long startTime;

   FacebookLoginCallback(long startTime) {
      this.startTime = startTime;
   }

   @Override
   public void run() {
      long elapsed = (new Date()).getTime() - this.startTime;
      AnalyticsTracker.postFacebookAuth(elapsed);
   }
}
