/*
 * When run, getPlacesByName receives the current time in milliseconds minus startTime; for
 * example, 3000 minus 2100 gives 900.
 */
package app.bon.android.util;

import java.util.Date;

final class GeoPlacesByNameCallback implements Runnable {
   final long startTime;

   GeoPlacesByNameCallback(long startTime) {
      this.startTime = startTime;
   }

   @Override
   public void run() {
      long elapsed = (new Date()).getTime() - this.startTime;
      AnalyticsTracker.getPlacesByName(elapsed);
   }
}
