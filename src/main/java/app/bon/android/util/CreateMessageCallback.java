/*
 * Passes createMessage the gap in milliseconds between the stored startTime and the wall clock at
 * the moment run is called.
 */
package app.bon.android.util;

import java.util.Date;

final class CreateMessageCallback implements Runnable {
   final long startTime;

   CreateMessageCallback(long startTime) {
      this.startTime = startTime;
   }

   @Override
   public void run() {
      long elapsed = (new Date()).getTime() - this.startTime;
      AnalyticsTracker.createMessage(elapsed);
   }
}
