/*
 * Runs a user search for the pull-to-refresh gesture, reusing the online search but reporting
 * progress through a swipe-refresh indicator instead of a spinner overlay. The indicator is held
 * only through a weak reference. It is switched off when the task is cancelled or when a result
 * has been handled. Errors are reported with a "Refresh." prefix added to their tag.
 */
package mpp.bon.android.search.user;

import android.app.Activity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.ListView;

import java.lang.ref.WeakReference;

import chat.android.RetryableTask;
import app.android.json.JSONUserSearchResultsItem$SearchParams;
import app.android.json.JSONUserSearchResultsListItem;
import app.bon.android.util.BONResponse;
import app.bon.android.util.SpinnerOverlay;
import app.util.tls.RequestState;
import app.util.tls.Result;

class OnlineFragment$RefreshUserSearch extends OnlineFragment$UserSearch {
   /**
    * A weak reference lets the layout be garbage collected while the task is still running, so
    * every read of it must allow for null.
    */
   private WeakReference<SwipeRefreshLayout> refreshLayoutRef;

   public OnlineFragment$RefreshUserSearch(OnlineFragment fragment, Activity context, ListView list, SwipeRefreshLayout refreshLayout, JSONUserSearchResultsItem$SearchParams params) {
      // No spinner overlay is passed, so `handleResult` depends on the refresh layout to meet its
      // "holder or layout" condition.
      super(fragment, context, (SpinnerOverlay)null, list, params);
      this.refreshLayoutRef = new WeakReference(refreshLayout);
   }

   private SwipeRefreshLayout getRefreshLayout() {
      return this.refreshLayoutRef == null?null:this.refreshLayoutRef.get();
   }

   @Override
   protected Result<BONResponse> runSearch(Void... params) {
      this.applySearchDefaults();
      return super.runSearch(params);
   }

   public OnlineFragment$RefreshUserSearch(OnlineFragment fragment, OnlineFragment$RefreshUserSearch copy) {
      super(fragment, copy);
      // The clone shares the same weak reference, so a retried copy still stops the same
      // indicator.
      this.refreshLayoutRef = copy.refreshLayoutRef;
   }

   @Override
   protected void onCancelled(Result<BONResponse> result) {
      // Both cancel overloads turn the indicator off so that a cancelled refresh does not leave it
      // spinning.
      if(this.getRefreshLayout() != null) {
         this.getRefreshLayout().setRefreshing(false);
      }

      super.onCancelled(result);
   }

   @Override
   protected void onCancelled() {
      if(this.getRefreshLayout() != null) {
         this.getRefreshLayout().setRefreshing(false);
      }

      super.onCancelled();
   }

   @Override
   protected void handleResult(Result<BONResponse> result) {
      Activity activity = this.getActivity();
      ListView listView = this.getListView();
      SpinnerOverlay holder = this.getHolder();
      SwipeRefreshLayout refreshLayout = this.refreshLayoutRef == null?null:this.refreshLayoutRef.get();
      // Nothing is done, including stopping the indicator, unless the activity and list are still
      // reachable and there is at least one progress view to dismiss.
      if(activity != null && listView != null && (holder != null || refreshLayout != null)) {
         if(result.hasException()) {
            // Transport exceptions are reported as not retryable.
            this.showError(activity, result.getValue(), "PostExec$0", result.getException(), (String)null, false);
         } else {
            BONResponse response = result.getValue();
            if(response.isFailed()) {
               // A failed response is retried while the task allows it, and only reported once
               // retries are not allowed.
               if(this.isTaskRetryable()) {
                  this.retryTask(true);
               } else {
                  // When the failed response carries no exception, one is built from its error
                  // message so that `showError` always receives an exception.
                  this.showError(activity, response, "PostExec$1", (response.hasException()?response.getException():new IllegalStateException(response.getErrorMessage())), (String)null, true);
               }
            } else {
               try {
                  // A successful response is parsed and appended to the fragment's shared adapter,
                  // and any parsing or adding error is reported under its own tag.
                  this.addResults(this.fragment.adapter, new JSONUserSearchResultsListItem(response.getJsonObject()));
               } catch (Exception ex) {
                  this.showError(activity, response, "PostExec$2", ex, (String)null, false);
               }
            }
         }

         // Both progress views are dismissed after every handled outcome, including after a retry
         // has been requested.
         if(holder != null) {
            holder.hide();
         }

         if(refreshLayout != null) {
            refreshLayout.setRefreshing(false);
         }
      }

   }

   @Override
   protected RetryableTask<Integer, Result<BONResponse>> createClone() {
      return new OnlineFragment$RefreshUserSearch(this.fragment, this);
   }

   @Override
   protected void showError(Activity activity, RequestState state, String tag, Exception originalException, String errMsg, boolean retryable) {
      // The parent prefixes again, so a tag of "PostExec$0" reaches the base class as
      // "Online.Refresh.PostExec$0".
      super.showError(activity, state, "Refresh." + tag, originalException, errMsg, retryable);
   }
}
