/*
 * Reports to AnalyticsTracker.getRelationshipQualifiers how long, in milliseconds, passed from
 * startTime until run executes.
 */
package app.bon.android.util;

import java.util.Date;

final class RelationshipQualifiersCallback implements Runnable {
   final long startTime;

   RelationshipQualifiersCallback(long startTime) {
      this.startTime = startTime;
   }

   @Override
   public void run() {
      long elapsed = (new Date()).getTime() - this.startTime;
      AnalyticsTracker.getRelationshipQualifiers(elapsed);
   }
}
