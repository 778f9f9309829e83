/*
 * Sends a request to add userId as a friend on a background thread and wraps the outcome in a
 * Result, holding either the JSON success flag or the thrown exception. On the UI thread it then
 * shows a toast for true and the same error dialog for both an exception and false.
 */
package app.bon.android.util;

import android.app.Activity;
import android.os.AsyncTask;

import chat.android.BON;
import chat.android.R;
import app.util.tls.Result;

/**
 * Calls WebApi.addFriend with userId off the main thread and shows the outcome on the activity.
 */
final class AddFriendTask extends AsyncTask {
   final long userId;
   final Activity activity;

   AddFriendTask(long userId, Activity activity) {
      this.userId = userId;
      this.activity = activity;
   }

   @Override
   protected Object doInBackground(Object[] params) {
      return this.requestFriend(new Void[params.length]);
   }

   @Override
   protected void onPostExecute(Object result) {
      this.showFriendRequestResult((Result)result);
   }

   protected Result<Boolean> requestFriend(Void... params) {
      Result result;
      try {
         // optBoolean returns false when the success key is missing, so a missing key gives the
         // same error dialog as an explicit false.
         boolean success = WebApi.addFriend(this.userId).optBoolean(BON.getResString(R.string.json_success));
         result = new Result(Boolean.valueOf(success));
      } catch (Exception e) {
         result = new Result(e);
      }

      return result;
   }

   protected void showFriendRequestResult(Result<Boolean> result) {
      // A cancelled task shows nothing at all.
      if(!this.isCancelled()) {
         if(result.hasException()) {
            ReportDialogs.showError(this.activity, "An error has occurred while processing your request. Please try again later.");
         } else if(result.getValue().booleanValue()) {
            ReportDialogs.showLongCenterToast("Friend request sent to user");
         } else {
            ReportDialogs.showError(this.activity, "An error has occurred while processing your request. Please try again later.");
         }
      }

   }
}
