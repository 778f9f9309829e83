/*
 * Searches users by display name in the background, optionally filtered by a checkbox.
 * onPreExecute reads the checkbox on the UI thread and cancels the task if the checkbox is gone.
 * runSearch calls ApiRequests.searchUsers and wraps either the response or the thrown exception in
 * a Result. processResponse builds a new adapter from the results and writes the fragment's paging
 * flags. It also stores the result list in one of the fragment's two soft-reference caches, keyed
 * by query, and installs the adapter through setAdapterSafe.
 */
package mpp.bon.android.search.user;

import android.app.Activity;
import android.widget.CheckBox;
import android.widget.ListView;

import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;

import chat.android.BON;
import chat.android.FeedAdapter;
import chat.android.R;
import chat.android.RetryableTask;
import app.android.json.ItemType;
import app.android.json.JSONUserSearchResultsItem;
import app.android.json.JSONUserSearchResultsListItem;
import app.bon.android.util.ApiRequests;
import app.bon.android.util.BONResponse;
import app.bon.android.util.SpinnerOverlay;
import app.util.tls.RequestState;
import app.util.tls.Result;

import org.json.JSONObject;

class DisplayNameFragment$UserSearch extends UserSearchActivity$UserSearch
{
  final DisplayNameFragment fragment;
  /**
   * Captured in onPreExecute so that the background search never reads the checkbox view.
   */
  private boolean checked = false;
  /**
   * Weak so the task does not keep the checkbox alive. getCheckBox returns null once the checkbox
   * is collected.
   */
  private WeakReference<CheckBox> checkBoxRef;
  private String nameQuery;

  @Override
  protected Result<BONResponse> doInBackground(Void... params)
  {
    return runSearch(params);
  }

  public DisplayNameFragment$UserSearch(DisplayNameFragment fragment, Activity activity, SpinnerOverlay holder, ListView listView, CheckBox checkBox, String query)
  {
    super(activity, holder, listView);
    this.fragment = fragment;
    this.checkBoxRef = new WeakReference<CheckBox>(checkBox);
    this.nameQuery = query;
  }

  public DisplayNameFragment$UserSearch(DisplayNameFragment fragment, DisplayNameFragment$UserSearch task)
  {
    super(task);
    this.fragment = fragment;
    this.checkBoxRef = task.checkBoxRef;
    this.nameQuery = task.nameQuery;
  }

  protected CheckBox getCheckBox()
  {
    return this.checkBoxRef == null ? null : this.checkBoxRef.get();
  }

  @Override
  protected void onPreExecute()
  {
    super.onPreExecute();
    // The checkbox is only read when the parent's onPreExecute has not already cancelled the task.
    if (!isCancelled())
    {
      CheckBox checkBox = getCheckBox();
      if (checkBox != null)
        this.checked = checkBox.isChecked();
      else
        cancel(true);
    }
  }

  protected Result<BONResponse> runSearch(Void... params)
  {
    Result<BONResponse> result = null;
    // The parent's doInBackground runs first, and its return value is discarded.
    super.doInBackground(new Void[0]);
    // A cancelled task skips the request and returns null.
    if (!isCancelled())
    {
      try
      {
        // The filter goes as the string "true" when checked and as null when unchecked. For
        // example, a checked box with query "sam" sends ("sam", "true", null, null).
        BONResponse response = ApiRequests.searchUsers(this.nameQuery, this.checked ? String.valueOf(this.checked) : null, null, null);
        result = new Result<BONResponse>(response);
      }
      catch (Exception e)
      {
        // A thrown exception is stored in the Result rather than escaping the background thread.
        // handleResult then reports it as PostExec$0.
        result = new Result<BONResponse>(e);
      }
    }
    return result;
  }

  @Override
  protected void processResponse(Activity activity, JSONObject json, boolean fromRefresh)
  {
    ListView listView = getListView();
    if (listView != null)
    {
      JSONUserSearchResultsListItem results = new JSONUserSearchResultsListItem(json);
      int resultsCount;
      if (results.getResults() == null)
        resultsCount = 0;
      else
        resultsCount = results.getResults().size();
      // An empty search sets both hasNoResults and endReached, which blocks onScroll paging, and
      // adds a single EMPTY-type item.
      if (resultsCount < 1)
      {
        this.fragment.hasNoResults = true;
        this.fragment.endReached = true;
        results.getResults().add(new JSONUserSearchResultsItem(ItemType.EMPTY));
      }
      else
      {
        this.fragment.hasNoResults = false;
        this.fragment.page = 1;
        this.fragment.totalPages = results.getTotalCount();
        // For example, with def_filter_perPg of 20, 8 results set endReached and
        // hasMoreUsers=false, while 20 results allow paging.
        if (resultsCount < BON.getIntegerRes(R.integer.def_filter_perPg))
        {
          this.fragment.endReached = true;
          listView.setTag(R.string.tag_hasMoreUsers, Boolean.valueOf(false));
        }
        else
        {
          this.fragment.endReached = false;
          listView.setTag(R.string.tag_hasMoreUsers, Boolean.valueOf(true));
        }
      }
      // Ads are inserted only while the display-name page is the activity's current page.
      if (((UserSearchActivity) activity).getCurrentPage() == SearchMode.DISPLAY_NAME)
        FeedAdapter.insertUserSearchAds(results.getResults());
      // A new adapter is built on every response and replaces the fragment's previous one.
      this.fragment.adapter = new DisplayNameSearchAdapter(activity, R.layout.user_item_friend, results.getResults());
      // The checked and unchecked results go into separate maps, so the same query text can hold
      // both. The soft references may be cleared by the garbage collector, so get() on a cached
      // entry can return null.
      if (this.checked)
        this.fragment.checkedCache.put(this.nameQuery, new SoftReference<JSONUserSearchResultsListItem>(results));
      else
        this.fragment.cache.put(this.nameQuery, new SoftReference<JSONUserSearchResultsListItem>(results));
      // setAdapterSafe skips the call if the list already has this adapter.
      this.fragment.setAdapterSafe(listView, this.fragment.adapter);
      // The loading tag is cleared so that onScroll may page again, and the overlay is hidden.
      listView.setTag(R.string.tag_loading, Boolean.valueOf(false));
      this.fragment.maskHelper.hide();
    }
  }

  @Override
  protected RetryableTask<Integer, Result<BONResponse>> createClone()
  {
    // A retry runs this copy, which keeps the fragment, the checkbox reference and the query.
    return new DisplayNameFragment$UserSearch(this.fragment, this);
  }

  @Override
  protected void showError(Activity activity, RequestState state, String source, Exception e, String errMsg, boolean retryable)
  {
    super.showError(activity, state, "DispName." + source, e, errMsg, retryable);
  }
}
