/*
 * Runs the advanced user search for pull-to-refresh. It sends the same request as its parent, but
 * it has no spinner overlay and reports progress through a SwipeRefreshLayout. When the request
 * finishes, handleResult shows an error, retries, or passes the parsed results to addResults with
 * the host fragment's adapter, and then stops the refresh indicator. The cancellation paths also
 * stop the indicator. createClone hands the same layout reference to the copy that a retry runs.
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

class AdvancedFragment$RefreshUserSearch extends AdvancedFragment$UserSearch
{
  final AdvancedFragment hostFragment;
  /**
   * A weak reference does not keep the layout alive. Once the layout is collected, get() returns
   * null, and every reader here treats that as having no layout.
   */
  private WeakReference<SwipeRefreshLayout> refreshLayout;

  @Override
  protected Result<BONResponse> doInBackground(Void... params)
  {
    return runSearch(params);
  }

  @Override
  protected void onCancelled(Result<BONResponse> result)
  {
    // The result-carrying cancel callback goes through onSearchCancelled, so the refresh indicator
    // is stopped before the parent handles the cancel.
    onSearchCancelled(result);
  }

  @Override
  protected void onPostExecute(Result<BONResponse> result)
  {
    handleResult(result);
  }

  private SwipeRefreshLayout getLayout()
  {
    // Returns null both when no reference was set and when the layout has been collected.
    return this.refreshLayout == null ? null : this.refreshLayout.get();
  }

  public AdvancedFragment$RefreshUserSearch(AdvancedFragment fragment, Activity activity, ListView listView, SwipeRefreshLayout layout, JSONUserSearchResultsItem$SearchParams params)
  {
    // A null holder means this task has no overlay. The guard in handleResult is then satisfied by
    // the layout alone.
    super(fragment, activity, null, listView, params);
    this.hostFragment = fragment;
    this.refreshLayout = new WeakReference<SwipeRefreshLayout>(layout);
  }

  public AdvancedFragment$RefreshUserSearch(AdvancedFragment fragment, AdvancedFragment$RefreshUserSearch task)
  {
    super(fragment, task);
    this.hostFragment = fragment;
    // The clone shares the same WeakReference object, so a retry stops the same refresh indicator.
    this.refreshLayout = task.refreshLayout;
  }

  @Override
  protected Result<BONResponse> runSearch(Void... params)
  {
    // Search defaults are applied before the parent's search runs, the same as in the non-refresh
    // task.
    applySearchDefaults();
    return super.runSearch(params);
  }

  protected void onSearchCancelled(Result<BONResponse> result)
  {
    if (getLayout() != null)
      getLayout().setRefreshing(false);
    super.onCancelled(result);
  }

  @Override
  protected void onCancelled()
  {
    if (getLayout() != null)
      getLayout().setRefreshing(false);
    super.onCancelled();
  }

  @Override
  protected void handleResult(Result<BONResponse> result)
  {
    Activity activity = getActivity();
    ListView listView = getListView();
    SpinnerOverlay holder = getHolder();
    SwipeRefreshLayout layout;
    if (this.refreshLayout == null)
      layout = null;
    else
      layout = this.refreshLayout.get();
    // Nothing happens if the activity or the list view is gone, or if neither the overlay nor the
    // layout is still available. In that case the refresh indicator is not stopped here.
    if ((activity != null) && (listView != null) && ((holder != null) || (layout != null)))
    {
      if (result.hasException())
      {
        // For an exception result, the result's value is passed as the request state, and the
        // error is reported as not retryable.
        showError(activity, result.getValue(), "PostExec$0", result.getException(), null, false);
      }
      else
      {
        BONResponse response = result.getValue();
        if (response.isFailed())
        {
          // A failed response is retried through retryTask(true) when the task allows it.
          // Otherwise it is reported with the response's own error, or with an
          // IllegalStateException built from its error message.
          if (isTaskRetryable())
          {
            retryTask(true);
          }
          else
          {
            showError(activity, response, "PostExec$1", response.hasError() ? response.getError() : new IllegalStateException(response.getErrorMessage()), null, true);
          }
        }
        else
        {
          try
          {
            // Parsing the JSON and adding the items share one try block, so a failure in either is
            // reported as PostExec$2.
            addResults(this.hostFragment.adapter, new JSONUserSearchResultsListItem(response.getJson()));
          }
          catch (Exception e)
          {
            showError(activity, response, "PostExec$2", e, null, false);
          }
        }
      }
      // Runs after every branch, including a retry, so the overlay and the refresh spinner stop
      // even while a cloned task runs.
      if (holder != null)
        holder.hide();
      if (layout != null)
        layout.setRefreshing(false);
    }
  }

  @Override
  protected RetryableTask<Integer, Result<BONResponse>> createClone()
  {
    // A retry runs this copy, which keeps the host fragment, the parent task's state and the
    // layout reference.
    return new AdvancedFragment$RefreshUserSearch(this.hostFragment, this);
  }

  @Override
  protected void showError(Activity activity, RequestState state, String source, Exception e, String errMsg, boolean retryable)
  {
    // The source gets "Refresh." in front, and the parent then adds "Advanced.". For example,
    // "PostExec$1" is reported as "Advanced.Refresh.PostExec$1".
    super.showError(activity, state, "Refresh." + source, e, errMsg, retryable);
  }
}
