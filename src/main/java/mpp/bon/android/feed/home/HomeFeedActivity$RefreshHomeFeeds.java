/*
 * Pull-to-refresh task that fetches the newest page and merges newer items onto the top of the
 * current home list. It turns the swipe spinner on before the request and off when done. If the
 * fetched page still contains the current top item, only the items above it are inserted. If the
 * page is newer but doesn't reach that item, the merge is abandoned and a full GetHomeFeeds reload
 * starts. Error tags are reported as "Home.Refresh." plus the tag.
 */
package mpp.bon.android.feed.home;

import android.app.Activity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.ListView;

import java.util.ArrayList;

import chat.android.RetryableTask;
import mpp.bon.android.feed.adapter.FeedAdapter;
import app.android.json.JSONFeedItem;
import app.android.json.JSONFeedListItem;
import app.bon.android.util.BONResponse;
import app.util.tls.RequestState;
import app.util.tls.Result;

import org.json.JSONObject;

class HomeFeedActivity$RefreshHomeFeeds extends HomeFeedActivity$GetHomeFeeds {
	
	final HomeFeedActivity homeActivity;

	public HomeFeedActivity$RefreshHomeFeeds(HomeFeedActivity homeActivity, Activity feedActivity, SwipeRefreshLayout refreshLayout, ListView listView, long postId) {
		
		super(homeActivity, feedActivity, refreshLayout, listView, postId);
		
		this.homeActivity = homeActivity;
	}
	
	public HomeFeedActivity$RefreshHomeFeeds(HomeFeedActivity homeActivity, HomeFeedActivity$RefreshHomeFeeds task) {

		super(homeActivity, task);
		
		this.homeActivity = homeActivity;
	}
	
	@Override
	protected void onPreExecute(){
		super.onPreExecute();
		
		if (!isCancelled()) {
			SwipeRefreshLayout refreshLayout = this.getRefreshLayout();
			if (refreshLayout != null) {
				refreshLayout.setRefreshing(true);
			}
		}
	}
	
	@Override
	protected void handleFeeds(Activity feedActivity, JSONObject result, boolean fromCache) {
		
		ListView listView = this.getListView();
		SwipeRefreshLayout refreshLayout = this.getRefreshLayout();
		if (listView == null || refreshLayout == null) {
			return;
		}
		
		JSONFeedListItem items = new JSONFeedListItem(result);
		removeInvalidItems(items);
		
		int count = items.getResults() != null ? items.getResults().size() : 0;
		
		if (count > 0) {
			// oldestTime here is the id of the adapter's first row, the item now shown at the top.
			long oldestTime = homeActivity.adapter.getItem(0).getId();
			long newestTime = items.getResults().get(0).getId();
			
			// When the fetched newest id is not above the top row's id, nothing is inserted and
			// only the spinner is stopped.
			if (newestTime > oldestTime) {
				// if the new list does not contain the first update of the current list,
				// load the list from scratch instead of merging the two lists
				
				boolean reset = true;
				for (JSONFeedItem item : items.getResults()) {
					if (item.getId() == oldestTime) {
						reset = false;
						
						break;
					}
				}
				
				if (reset) {
					// The refresh indicator is stopped before the full reload starts.
					refreshLayout.setRefreshing(false);
					new HomeFeedActivity$GetHomeFeeds(homeActivity, feedActivity, homeActivity.getFeedHelper(), listView, Integer.MAX_VALUE).execute();

					return;
				}
				
				// For example, top id 100 and fetched ids 130, 120, 100, 90 collect 130 and 120;
				// inserting them in reverse at index 0 leaves the list starting 130, 120, 100.
				ArrayList<JSONFeedItem> itemsToInsert = new ArrayList<JSONFeedItem>();
				// Items are copied until the first id not above the top row, so the page is read
				// in descending id order.
				for (JSONFeedItem item : items.getResults()) {;
					if (item.getId() > oldestTime) {
						itemsToInsert.add(item);
					} else {
						break;
					}
				}
				
				// add the retrieved items to the FeedAdapter at the top
				for (int i = itemsToInsert.size() - 1; i >= 0; i--) {
					((FeedAdapter) homeActivity.adapter).addItem(itemsToInsert.get(i), 0);
				}
			}
		}
		
		// stop the refresh list icon
		refreshLayout.setRefreshing(false);
	}
	
	@Override
	protected RetryableTask<Integer, Result<BONResponse>> createClone() {
		return new HomeFeedActivity$RefreshHomeFeeds(homeActivity, this);
	}
	
	@Override
	protected JSONObject getTaskDetailsForErr(RequestState state, String tag) {
		return super.getTaskDetailsForErr(state, "Refresh." + tag);
	}

	@Override
	protected void showError(Activity feedActivity, RequestState state,
			String tag, Exception err, String displayMsg, boolean canRetry) {
		super.showError(feedActivity, state, "Refresh." + tag, err, displayMsg, canRetry);
	}
}
