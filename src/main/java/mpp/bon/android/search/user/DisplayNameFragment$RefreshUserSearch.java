/*
 * Runs the display-name user search for pull-to-refresh. It sends the same request as its parent
 * and reads the same checkbox state, but it has no spinner overlay. When the request finishes,
 * handleResult shows an error, retries, or passes the parsed results to addResults with the host
 * fragment's adapter, and then stops the refresh indicator. createClone hands the query, the
 * checkbox and the layout reference to the copy that a retry runs.
 */
package mpp.bon.android.search.user;

import android.app.Activity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.CheckBox;
import android.widget.ListView;

import java.lang.ref.WeakReference;

import chat.android.RetryableTask;
import app.android.json.JSONUserSearchResultsListItem;
import app.bon.android.util.BONResponse;
import app.bon.android.util.SpinnerOverlay;
import app.util.tls.RequestState;
import app.util.tls.Result;

class DisplayNameFragment$RefreshUserSearch extends DisplayNameFragment$UserSearch
{
  final DisplayNameFragment hostFragment;
  /**
   * A weak reference does not keep the layout alive. handleResult treats a collected layout the
   * same as having none.
   */
  private WeakReference<SwipeRefreshLayout> layoutRef;

  @Override
  protected void onPostExecute(Result<BONResponse> result)
  {
    handleResult(result);
  }

  public DisplayNameFragment$RefreshUserSearch(DisplayNameFragment fragment, Activity activity, ListView listView, SwipeRefreshLayout layout, CheckBox checkBox, String query)
  {
    // A null holder means this task has no overlay. The guard in handleResult is then satisfied by
    // the layout alone.
    super(fragment, activity, null, listView, checkBox, query);
    this.hostFragment = fragment;
    this.layoutRef = new WeakReference<SwipeRefreshLayout>(layout);
  }

  public DisplayNameFragment$RefreshUserSearch(DisplayNameFragment fragment, DisplayNameFragment$RefreshUserSearch task)
  {
    super(fragment, task);
    this.hostFragment = fragment;
    // The clone shares the same layout reference, so a retry stops the same indicator.
    this.layoutRef = task.layoutRef;
  }

  @Override
  protected void handleResult(Result<BONResponse> result)
  {
    Activity activity = getActivity();
    ListView listView = getListView();
    SpinnerOverlay holder = getHolder();
    SwipeRefreshLayout layout;
    if (layoutRef == null)
      layout = null;
    else
      layout = layoutRef.get();
    // Nothing happens if the activity or the list view is gone, or if neither the overlay nor the
    // layout remains. In that case the refresh indicator stays on.
    if ((activity != null) && (listView != null) && ((holder != null) || (layout != null)))
    {
      if (result.hasException())
      {
        showError(activity, result.getValue(), "PostExec$0", result.getException(), null, false);
      }
      else
      {
        BONResponse response = result.getValue();
        if (response.isFailed())
        {
          // A failed response is retried when the task allows it. Otherwise it is reported with
          // the response's error, or with an IllegalStateException built from its error message.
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
            // Parse and add failures share this try block and are reported as PostExec$2. The
            // adapter is whichever one the fragment holds at this moment.
            addResults(hostFragment.adapter, new JSONUserSearchResultsListItem(response.getJson()));
          }
          catch (Exception e)
          {
            showError(activity, response, "PostExec$2", e, null, false);
          }
        }
      }
      // Runs after every branch, including a retry.
      if (holder != null)
        holder.hide();
      if (layout != null)
        layout.setRefreshing(false);
    }
  }

  @Override
  protected RetryableTask<Integer, Result<BONResponse>> createClone()
  {
    return new DisplayNameFragment$RefreshUserSearch(this.hostFragment, this);
  }

  @Override
  protected void showError(Activity activity, RequestState state, String source, Exception e, String errMsg, boolean retryable)
  {
    // The source gets "Refresh." in front, and the parent then adds "DispName.". For example,
    // "PostExec$0" becomes "DispName.Refresh.PostExec$0".
    super.showError(activity, state, "Refresh." + source, e, errMsg, retryable);
  }
}
