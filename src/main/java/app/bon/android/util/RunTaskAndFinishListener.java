/*
 * Dialog button handler that starts an AsyncTask and then finishes the activity. The activity
 * still finishes if execute throws, for example because the task was already started.
 */
package app.bon.android.util;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.AsyncTask;

final class RunTaskAndFinishListener implements DialogInterface.OnClickListener {
   final AsyncTask task;
   final Activity activity;

   RunTaskAndFinishListener(AsyncTask task, Activity activity) {
      this.task = task;
      this.activity = activity;
   }

   @Override
   public void onClick(DialogInterface dialog, int which) {
      try {
         this.task.execute(new Void[0]);
      } catch (Exception ignored) {
      }

      this.activity.finish();
   }
}
