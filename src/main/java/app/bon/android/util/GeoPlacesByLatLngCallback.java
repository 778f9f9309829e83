/*
 * Reports to getPlacesByLatLng the milliseconds from startTime until run, read from new Date() at
 * that moment.
 */
package app.bon.android.util;

import java.util.Date;

final class GeoPlacesByLatLngCallback implements Runnable {
   final long startTime;

   GeoPlacesByLatLngCallback(long startTime) {
      this.startTime = startTime;
   }

   @Override
   public void run() {
      long elapsed = (new Date()).getTime() - this.startTime;
      AnalyticsTracker.getPlacesByLatLng(elapsed);
   }
}
