/*
 * Runs the first page of an online-only user search and loads the parsed results into the
 * fragment's list. The fragment's paging state is written here: the empty-result flag, the page
 * number, the total count, and the list's "has more" and "loading" tags. `onScroll` later reads
 * that state to decide whether to fetch further pages. The fragment's adapter is emptied and
 * refilled in place when it already holds rows, and a new adapter is created otherwise.
 */
package mpp.bon.android.search.user;

import android.app.Activity;
import android.widget.ListView;

import java.util.ArrayList;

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

class OnlineFragment$UserSearch extends UserSearchControlsFragment$UserSearch {
   /**
    * The owning fragment, whose adapter, paging fields and search overlay this task updates
    * directly.
    */
   final OnlineFragment fragment;

   public OnlineFragment$UserSearch(OnlineFragment fragment, Activity activity, SpinnerOverlay holder, ListView list, JSONUserSearchResultsItem$SearchParams params) {
      super(fragment, activity, holder, list, params);
      this.fragment = fragment;
   }

   @Override
   protected boolean isOnlineOnly() {
      return true;
   }

   @Override
   protected Result<BONResponse> runSearch(Void... params) {
      this.applySearchDefaults();
      return super.runSearch(params);
   }

   @Override
   protected void processResponse(Activity activity, JSONObject apiJson, boolean fromRefresh) {
      ListView listView = this.getListView();
      if(listView != null) {
         JSONUserSearchResultsListItem json = new JSONUserSearchResultsListItem(apiJson);
         int recordsCount = json.getResults() == null?0:json.getResults().size();
         // An empty result sets `emptyResult`, which stops `onScroll` from paging, and adds one
         // EMPTY placeholder item so the list shows an empty-state row.
         if(recordsCount < 1) {
            this.fragment.emptyResult = true;
            ArrayList<JSONUserSearchResultsItem> results = json.getResults();
            results.add(new JSONUserSearchResultsItem(ItemType.EMPTY));
         } else {
            this.fragment.emptyResult = false;
            // A fresh search always restarts paging at page 1.
            this.fragment.page = 1;
            this.fragment.totalCount = json.getTotalCount();
            // A page shorter than the per-page size means the server has nothing more. For
            // example, with a page size of 20, 12 records set "has more" to false and 20 records
            // set it to true.
            if(recordsCount < BON.getIntegerRes(R.integer.def_filter_perPg)) {
               listView.setTag(R.string.tag_hasMoreUsers, Boolean.valueOf(false));
            } else {
               listView.setTag(R.string.tag_hasMoreUsers, Boolean.valueOf(true));
            }
         }

         if(this.fragment.adapter != null && this.fragment.adapter.getCount() > 0) {
            // Rows are removed one at a time from the end until the adapter is empty, keeping the
            // same adapter instance attached to the list.
            while(this.fragment.adapter.getCount() > 0) {
               this.fragment.adapter.removeItem(this.fragment.adapter.getItem(this.fragment.adapter.getCount() - 1));
            }

            // Ad entries are inserted into the result list only on this refill path, before the
            // rows are copied into the adapter.
            FeedAdapter.insertUserSearchAds(json.getResults());

            for(int index = 0; index < json.getResults().size(); ++index) {
               this.fragment.adapter.addItem(json.getResults().get(index));
            }
         } else {
            // This branch also covers the empty adapter that `onCreateView` creates, because its
            // count is 0.
            this.fragment.adapter = new UserSearchAdapter4(activity, 0, json.getResults());
            listView.setAdapter(this.fragment.adapter);
         }

         // A leading break item is removed so that the list starts with a result row.
         if(this.fragment.adapter.getCount() > 0 && this.fragment.adapter.getItem(0).isBreak()) {
            this.fragment.adapter.removeItem(this.fragment.adapter.getItem(0));
         }

         listView.setSelection(0);
         // Clearing the loading tag re-enables `onScroll` paging and lets `updateHeader` act.
         listView.setTag(R.string.tag_loading, Boolean.valueOf(false));
         this.fragment.searchHolder.hide();
      }
   }

   @Override
   protected RetryableTask<Integer, Result<BONResponse>> createClone() {
      return new OnlineFragment$UserSearch(this.fragment, this);
   }

   @Override
   protected void showError(Activity activity, RequestState state, String tag, Exception originalException, String errMsg, boolean retryable) {
      // Tags are prefixed with "Online." before being passed to the parent.
      super.showError(activity, state, "Online." + tag, originalException, errMsg, retryable);
   }

   public OnlineFragment$UserSearch(OnlineFragment fragment, OnlineFragment$UserSearch copy) {
      super(fragment, copy);
      // `fragment` is taken from the argument rather than from the copy, so a clone can be bound
      // to a given fragment instance.
      this.fragment = fragment;
   }
}
