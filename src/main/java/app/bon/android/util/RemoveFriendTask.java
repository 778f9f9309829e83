/*
 * Sends a request to remove userId from friends on a background thread. It turns the returned
 * JSON's success flag, or any thrown exception, into a Result. On the UI thread it shows a toast
 * for true and the same error dialog for both an exception and false. A cancelled task shows
 * nothing.
 */
package app.bon.android.util;

import android.app.Activity;
import android.os.AsyncTask;

import chat.android.BON;
import chat.android.R;
import app.util.tls.Result;

/**
 * Mirrors AddFriendTask but calls WebApi.deleteFriend with userId.
 */
final class RemoveFriendTask extends AsyncTask {
   final long userId;
   final Activity activity;

   RemoveFriendTask(long userId, Activity activity) {
      this.userId = userId;
      this.activity = activity;
   }

   @Override
   protected Object doInBackground(Object[] params) {
      // The new array only fits the varargs signature: its elements are all null, and removeFriend
      // ignores them.
      return this.removeFriend(new Void[params.length]);
   }

   @Override
   protected void onPostExecute(Object result) {
      this.showRemoveFriendResult((Result)result);
   }

   protected Result<Boolean> removeFriend(Void... params) {
      Result result;
      try {
         // A missing success key reads as false through optBoolean and ends in the error dialog.
         boolean success = WebApi.deleteFriend(this.userId).optBoolean(BON.getResString(R.string.json_success));
         result = new Result(Boolean.valueOf(success));
      } catch (Exception e) {
         result = new Result(e);
      }

      return result;
   }

   protected void showRemoveFriendResult(Result<Boolean> result) {
      if(!this.isCancelled()) {
         if(result.hasException()) {
            ReportDialogs.showError(this.activity, "An error has occurred while processing your request. Please try again later.");
         } else if(result.getValue().booleanValue()) {
            ReportDialogs.showLongCenterToast("User removed from your friends");
         } else {
            ReportDialogs.showError(this.activity, "An error has occurred while processing your request. Please try again later.");
         }
      }

   }
}
