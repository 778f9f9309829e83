/*
 * Runs the advanced user search in the background and loads the results into the host fragment's
 * list. runSearch applies search defaults and then delegates to the parent's search.
 * processResponse parses the JSON, fills or replaces the adapter, and writes paging state that
 * AdvancedFragment.onScroll reads later. That state is the fragment's noResults, page and
 * totalPages fields, plus the hasMoreUsers and loading tags on the list view. Errors are reported
 * with the "Advanced." source prefix.
 */
package mpp.bon.android.search.user;

import android.app.Activity;
import android.widget.ListView;

import chat.android.BON;
import chat.android.FeedAdapter;
import chat.android.R;
import chat.android.RetryableTask;
import app.android.json.ItemType;
import app.android.json.JSONListItem;
import app.android.json.JSONUserSearchResultsItem;
import app.android.json.JSONUserSearchResultsItem$SearchParams;
import app.android.json.JSONUserSearchResultsListItem;
import app.bon.android.util.BONResponse;
import app.bon.android.util.SpinnerOverlay;
import app.util.tls.RequestState;
import app.util.tls.Result;

import org.json.JSONObject;

class AdvancedFragment$UserSearch extends UserSearchControlsFragment$UserSearch
{
  /**
   * This fragment's adapter, paging fields and search overlay are updated directly when a response
   * arrives.
   */
  final AdvancedFragment fragment;

  @Override
  protected Result<BONResponse> doInBackground(Void... params)
  {
    return runSearch(params);
  }

  public AdvancedFragment$UserSearch(AdvancedFragment fragment, Activity activity, SpinnerOverlay holder, ListView listView, JSONUserSearchResultsItem$SearchParams params)
  {
    super(fragment, activity, holder, listView, params);
    this.fragment = fragment;
  }

  public AdvancedFragment$UserSearch(AdvancedFragment fragment, AdvancedFragment$UserSearch task)
  {
    super(fragment, task);
    this.fragment = fragment;
  }

  @Override
  protected Result<BONResponse> runSearch(Void... params)
  {
    applySearchDefaults();
    return super.runSearch(params);
  }

  @Override
  protected void processResponse(Activity activity, JSONObject json, boolean fromRefresh)
  {
    ListView listView = getListView();
    // The response is dropped if the list view is no longer available.
    if (listView != null)
    {
      JSONUserSearchResultsListItem results = new JSONUserSearchResultsListItem(json);
      int resultsCount;
      if (results.getResults() == null)
        resultsCount = 0;
      else
        resultsCount = results.getResults().size();
      // With zero results, noResults is set, which stops onScroll from paging, and a single
      // EMPTY-type item is added to the results.
      if (resultsCount < 1)
      {
        this.fragment.noResults = true;
        results.getResults().add(new JSONUserSearchResultsItem(ItemType.EMPTY));
      }
      else
      {
        this.fragment.noResults = false;
        this.fragment.page = 1;
        this.fragment.totalPages = results.getTotalCount();
        // Sets whether more pages exist from the size of the first page. For example, if
        // def_filter_perPg is 20, a page of 12 sets hasMoreUsers to false and a page of 20 sets it
        // to true.
        if (resultsCount < BON.getIntegerRes(R.integer.def_filter_perPg))
          listView.setTag(R.string.tag_hasMoreUsers, Boolean.valueOf(false));
        else
          listView.setTag(R.string.tag_hasMoreUsers, Boolean.valueOf(true));
      }
      // An existing non-empty adapter is reused. Its items are removed from the end one at a time,
      // ads are inserted into the new results, and each result is added. A newly built adapter
      // takes the results without the ad insertion.
      if ((this.fragment.adapter != null) && (this.fragment.adapter.getCount() > 0))
      {
        while (this.fragment.adapter.getCount() > 0)
          this.fragment.adapter.removeItem(this.fragment.adapter.getItem(this.fragment.adapter.getCount() - 1));
        FeedAdapter.insertUserSearchAds(results.getResults());
        for (JSONUserSearchResultsItem item : results.getResults())
          this.fragment.adapter.addItem(item);
      }
      else
      {
        this.fragment.adapter = new UserSearchAdapter(activity, 0, results.getResults());
        listView.setAdapter(this.fragment.adapter);
      }
      // A break item at position 0 is removed. If the adapter ended up empty, a header item built
      // from the search params is inserted at position 0 instead.
      if ((this.fragment.adapter.getCount() > 0) && this.fragment.adapter.getItem(0).isBreak())
        this.fragment.adapter.removeItem(this.fragment.adapter.getItem(0));
      else if (this.fragment.adapter.getCount() == 0)
        this.fragment.adapter.insert(new JSONUserSearchResultsItem(this.searchParams), 0);
      // The list scrolls back to the top. The loading tag is then set to false so onScroll may
      // request the next page, and the search overlay is hidden.
      listView.setSelection(0);
      listView.setTag(R.string.tag_loading, Boolean.valueOf(false));
      this.fragment.searchHolder.hide();
    }
  }

  @Override
  protected RetryableTask<Integer, Result<BONResponse>> createClone()
  {
    // A retry runs this copy, built from the same fragment and task state.
    return new AdvancedFragment$UserSearch(this.fragment, this);
  }

  @Override
  protected void showError(Activity activity, RequestState state, String source, Exception e, String errMsg, boolean retryable)
  {
    super.showError(activity, state, "Advanced." + source, e, errMsg, retryable);
  }

  @Override
  protected boolean isOnlineOnly()
  {
    return false;
  }
}
