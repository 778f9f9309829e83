/*
 * Passes joinEvent the milliseconds between startTime and run, both measured on the wall clock
 * that Date uses.
 */
package app.bon.android.util;

import java.util.Date;

final class JoinEventCallback implements Runnable {
   final long startTime;

   JoinEventCallback(long startTime) {
      this.startTime = startTime;
   }

   @Override
   public void run() {
      long elapsed = (new Date()).getTime() - this.startTime;
      AnalyticsTracker.joinEvent(elapsed);
   }
}
