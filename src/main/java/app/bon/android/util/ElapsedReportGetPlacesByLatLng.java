package app.bon.android.util;

import java.util.Date;

/**
 * Reports wall-clock milliseconds since startTime, measured at the moment run() fires.
 */
final class ElapsedReportGetPlacesByLatLng implements Runnable {
   final long startTime;

   ElapsedReportGetPlacesByLatLng(long startTime) {
      this.startTime = startTime;
   }

   @Override
   public void run() {
      long elapsed = (new Date()).getTime() - this.startTime;
      AnalyticsTracker.getPlacesByLatLng(elapsed);
   }
}
