/*
 * Reports to AnalyticsTracker.getEvent the milliseconds between startTime and the call to run,
 * read from new Date().
 */
package app.bon.android.util;

import java.util.Date;

final class EventCallback implements Runnable {
   final long startTime;

   EventCallback(long startTime) {
      this.startTime = startTime;
   }

   @Override
   public void run() {
      long elapsed = (new Date()).getTime() - this.startTime;
      AnalyticsTracker.getEvent(elapsed);
   }
}
