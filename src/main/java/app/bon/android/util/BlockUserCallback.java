/*
 * A Runnable that hands addBlock the wall-clock milliseconds between startTime, set at
 * construction, and its own run.
 */
package app.bon.android.util;

import java.util.Date;

final class BlockUserCallback implements Runnable {
   final long startTime;

   BlockUserCallback(long startTime) {
      this.startTime = startTime;
   }

   @Override
   public void run() {
      long elapsed = (new Date()).getTime() - this.startTime;
      AnalyticsTracker.addBlock(elapsed);
   }
}
