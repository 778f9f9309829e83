/*
 * Loads a user's profile and block status, then decides how the user feed screen is set up. In the
 * background it makes two API calls in sequence and keeps both responses. On the UI thread it
 * either retries, reports an error with a retry dialog, tells the viewer the profile is gone, or
 * stores the user on the activity. For a stored user it sets the status box visibility and then
 * either shows a profile row plus a private-feed row or starts GetUserFeeds from the activity's
 * oldestFeedId. The list view and loading overlay are held weakly and checked for null before use.
 */
package mpp.bon.android.feed.user;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import chat.android.BON;
import chat.android.R;
import chat.android.RetryableTask;
import mpp.bon.android.feed.adapter.UserFeedAdapter;
import app.android.json.JSONFeedItem;
import app.android.json.JSONFeedPrivateItem;
import app.android.json.JSONFeedProfileItem;
import app.android.json.JSONUserItem;
import app.bon.android.util.ApiRequests;
import app.bon.android.util.BONErrorHandler;
import app.bon.android.util.BONResponse;
import app.bon.android.util.ReportDialogs;
import app.bon.android.util.SpinnerOverlay;
import app.util.tls.RequestState;
import app.util.tls.Result;

import org.json.JSONObject;

class UserFeedActivity$GetUserDetails extends RetryableTask {
  final UserFeedActivity activity;

  private long userId;
  private WeakReference<ListView> viewRef;
  private WeakReference<SpinnerOverlay> feedsRef;

  private JSONUserItem user;
  private JSONObject blockedData;
  /**
   * Both raw responses are kept as fields so reportError can attach whichever one failed to the
   * crash details.
   */
  BONResponse userResponse, blockedResponse;

  //Bridges from the raw task type to the typed methods below
  @Override
  protected Object doInBackground(Object[] params) {
    // Only the length of the incoming array is passed on; the typed overload does not read its
    // arguments.
    return doInBackground(new Void[params.length]);
  }

  @Override
  protected void onPostExecute(Object result) {
    onPostExecute((Result) result);
  }

  public UserFeedActivity$GetUserDetails(UserFeedActivity enclosing, Activity activity, ListView listView, SpinnerOverlay feedsLoadingMask, long userId) {
    super(activity);
    this.activity = enclosing;
    this.viewRef = new WeakReference<>( listView );
    this.feedsRef = new WeakReference<>( feedsLoadingMask );
    this.userId = userId;
  }

  public UserFeedActivity$GetUserDetails(UserFeedActivity enclosing, UserFeedActivity$GetUserDetails oldTask) {
    super(oldTask);
    this.activity = enclosing;
    this.viewRef = oldTask.viewRef;
    this.feedsRef = oldTask.feedsRef;
    this.userId = oldTask.userId;
  }

  @Override
  protected void onPreExecute() {
    super.onPreExecute();
    if(!isCancelled()) {
      // If the list view has already been collected the task cancels itself before any request is
      // made; otherwise the list is tagged as loading.
      ListView listView = this.viewRef != null ? viewRef.get() : null;
      if(listView != null) {
        listView.setTag(R.string.tag_loading, true);
      } else {
        cancel(true);
      }
    }
  }

  protected Result<BONResponse> doInBackground(Void... params) {
    Result<BONResponse> result = null;
    // The base call's return value is discarded.
    super.doInBackground(new Void[0]);

    if(!isCancelled()) {
      try {
        userResponse = ApiRequests.getUser( userId );
        blockedResponse = ApiRequests.getBlockedUserStatus( userId );

        // A failing user response takes precedence over a failing block-status response, so when
        // both fail the result carries the user response.
        if(userResponse.hasError()) {
          result = new Result<>( userResponse );
        } else if(blockedResponse.hasError()) {
          result = new Result<>( blockedResponse );
        } else {
          result = new Result<>( userResponse );
          // Parsing runs only when both calls succeeded; a parse failure lands in the catch below
          // and becomes an exception result.
          user = new JSONUserItem( userResponse.getJson() );
          blockedData = new JSONObject( blockedResponse.getJson() );

          //Check if it's public
          boolean isPublic = user.getIsPublic();
          if(isPublic == false) {
            result = new Result<>( userResponse );
          }
        }
      } catch(Exception ex) {
        result = new Result<>( ex );
      }
    }

    return result;
  }

  protected void onPostExecute(Result<BONResponse> result) {
    if((viewRef != null) && (feedsRef != null)) {
      Activity activity = getActivity();
      ListView listView = viewRef.get();
      SpinnerOverlay feedsLoadingMask = feedsRef.get();

      // The activity, list view and loading mask must all still exist; if any is gone the outcome
      // is dropped without a message.
      if((activity != null) && (listView != null) && (feedsLoadingMask != null)) {
        //Show any exceptions
        if(result.hasException()) {
          reportError(activity, result.getValue(), result.getException(), "PostExec$0");
        } else {
          //No exception so far, check for server errors
          BONResponse resp = result.getValue();

          if(resp.hasError()) {
            // A server error is retried only when both the task and the last error allow it;
            // otherwise the response's own exception is reported, or an IllegalStateException
            // built from its error summary.
            boolean shouldRetry = isTaskRetryable() && resp.isLastErrorRetryable();
            if(shouldRetry) {
              retryTask();
            } else {
              reportError(activity, resp, resp.hasException() ? resp.getException() : new IllegalStateException( resp.getErrorSummary() ), "PostExec$1");
            }
          } else if(user.getId() < 0) {
            ReportDialogs.showMessageDialog(activity, "It looks like this profile no longer exists. It may have been deleted by the owner, or possibly banned.\n\nSorry for the inconvenience.", BON.getResString(R.string.dialog_OK), new CloseDetailsListener(this, activity));
          } else {
            //Operation was successful, load the data
            user.readBlockedFlag( blockedData );

            this.activity.user = user;

            //Show the status input if necessary
            boolean isFriend = user.getIsFriend();
            boolean isCommentable = user.getIsFeedCommentable();
            boolean isMe = user.getId() == BON.getSessionUserId();
            boolean isBlocked = user.getIsBlocked();

            // For example a non-friend whose feed is commentable, not the viewer and not blocked
            // gets a visible status box with the hint; a blocked friend gets it hidden.
            if(!(isFriend || isCommentable) || isMe || isBlocked) {
              this.activity.feedHolder.statusEdit.setVisibility(View.GONE);
            } else {
              this.activity.feedHolder.statusEdit.setVisibility(View.VISIBLE);
              this.activity.feedHolder.statusEdit.setHint(BON.getResString(R.string.status_updatetxt_empty_user));
            }

            //Check if it's public
            boolean isPublic = user.getIsPublic();
            boolean isFeedPublic = user.getIsFeedPublic();

            // The feed is shown only to friends, on a public feed or to the owner, and never when
            // blocked; a stranger viewing a private feed gets a two-row adapter with just the
            // profile and a private marker.
            if(isBlocked || !(isFriend || isFeedPublic || isMe)) {
              //Need to hide the feed because they are private but pass in the user profile item first
              this.activity.isPaused = true;

              ArrayList<JSONFeedItem> items = new ArrayList<>();
              items.add( new JSONFeedProfileItem( user ) );
              items.add( new JSONFeedPrivateItem() );

              this.activity.adapter = new UserFeedAdapter(activity, R.layout.feed_item_user_no_feed, items);
              listView.setAdapter( this.activity.adapter );

              feedsLoadingMask.hide();
              listView.setTag(R.string.tag_loading, false);
            } else {
              //Kick off the task to get the feed details
              new UserFeedActivity$GetUserFeeds(this.activity, activity, feedsLoadingMask, listView, user, this.activity.oldestFeedId).execute();
            }
          }
        }
      }
    }
  }

  private void reportError(Activity activity, RequestState rs, Throwable error, String src) {
    src = "GetUserDetails." + src;
    //Create JSON object with request details
    JSONObject extra = getTaskDetailsForErr(rs, src);
    try {
      // When no response accompanies the error, the user response is attached if the user was
      // never parsed, otherwise the block-status response if its data was never parsed.
      if((rs == null) && (user == null)) {
        extra.put( "respU", BONErrorHandler.buildTaskErrorJson(userResponse, null) );
      } else if((rs == null) && (blockedData == null)) {
        extra.put( "respB", BONErrorHandler.buildTaskErrorJson(blockedResponse, null) );
      }

      extra.put( "userId", userId );
      extra.put( "user", (user == null) ? "[null]" : user.toString() );
      extra.put( "blocked", (blockedData == null) ? "[null]" : blockedData.toString() );
    } catch(Exception ex) {
      //Should never happen, report the original error regardless
    }

    // The error is wrapped in an IllegalStateException for the crash report, after which the retry
    // dialog is shown with this task handed to both button listeners.
    BONErrorHandler.reportCrash(activity, Thread.currentThread(), new IllegalStateException(error), extra);

    ReportDialogs.showRetryDialog(activity, null, "An error has occurred while loading the user details. Please try again later.", "Cancel", "Retry", new FinishDetailsListener(this, activity), new RetryDetailsListener(this), false);
  }

  @Override
  protected RetryableTask<Integer, Result<BONResponse>> createClone() {
    // Copies userId and both weak references, so a retry targets the same user and views.
    return new UserFeedActivity$GetUserDetails(activity, this);
  }
}
