/*
 * Background task that loads the first page of the home feed and installs it as a fresh list
 * adapter on the home activity. The request sends postId, ownerId, position and refresh as
 * strings. handleFeeds then filters the page, records the last item's id in the activity's
 * oldestFeedId, replaces the activity's adapter and hides whichever progress view the task was
 * built with. A page with 1 to 19 items chains a GetMoreHomeFeeds from that oldest id. Error tags
 * get a "Home." prefix before the base class sees them.
 */
package mpp.bon.android.feed.home;

import android.app.Activity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.ListView;

import chat.android.R;
import chat.android.RetryableTask;
import lanritor.android.feed.BaseFeedActivity;
import mpp.bon.android.feed.adapter.FeedAdapter;
import app.android.json.ItemType;
import app.android.json.JSONFeedItem;
import app.android.json.JSONFeedListItem;
import app.bon.android.util.ApiRequests;
import app.bon.android.util.BONResponse;
import app.bon.android.util.SpinnerOverlay;
import app.util.tls.RequestState;
import app.util.tls.Result;

import org.json.JSONObject;

class HomeFeedActivity$GetHomeFeeds extends BaseFeedActivity.GetFeeds {

	final HomeFeedActivity homeActivity;
	
	public HomeFeedActivity$GetHomeFeeds(HomeFeedActivity homeActivity,
			Activity feedActivity,
			SpinnerOverlay feedHelper, ListView listView, long postId) {

		super(homeActivity, feedActivity, feedHelper, listView, postId, 0, 0, false);
		
		this.homeActivity = homeActivity;
	}

	public HomeFeedActivity$GetHomeFeeds(HomeFeedActivity homeActivity,
			Activity feedActivity,
			SwipeRefreshLayout refreshLayout, ListView listView, long postId) {

		super(homeActivity, feedActivity, refreshLayout, listView, postId, 0, 0, false);
		
		this.homeActivity = homeActivity;
	}
	
	public HomeFeedActivity$GetHomeFeeds(HomeFeedActivity homeActivity,
			BaseFeedActivity.GetFeeds task) {
		
		super(homeActivity, task);
		
		this.homeActivity = homeActivity;
	}

	@Override
	protected final BONResponse requestFeeds() {
		return ApiRequests.getFriendsFeed(
				String.valueOf(this.postId),
				String.valueOf(this.ownerId),
				String.valueOf(this.position),
				String.valueOf(this.refresh));
	}
	
	@Override
	protected void handleFeeds(Activity feedActivity, JSONObject result, boolean fromCache) {
		
		ListView listView = this.getListView();
		
		SpinnerOverlay feedHelper = getFeedHelper();
		SwipeRefreshLayout refreshLayout = getRefreshLayout();
		
		// Without a list, or with neither progress view, there is nothing to update, so the result
		// is dropped.
		if (listView == null || (feedHelper == null && refreshLayout == null)) {
			return;
		}
		
		JSONFeedListItem items = new JSONFeedListItem(result);
		removeInvalidItems(items);
		
		int count = items.getResults() != null ? items.getResults().size() : 0;
		
		//if the first page of results turned up empty, don't insert a loading item,
		//the ListView will automatically call the getMoreFeeds method
		long oldestTime = postId;
		// An empty page shows a single EMPTY row and leaves oldestFeedId at the starting postId;
		// loadingMore is set true here and false otherwise.
		if (count < 1) {
			homeActivity.loadingMore = true;
			items.getResults().add(new JSONFeedItem(ItemType.EMPTY));
		} else {
			// The id of the last item becomes the cursor that loadMore and the chained task page
			// from.
			oldestTime = items.getResults().get(items.getResults().size()-1).getId();
			homeActivity.loadingMore = false;
			
			//store overall image count
			insertFeedAds(items);
		}
		
		homeActivity.oldestFeedId = oldestTime;
		homeActivity.adapter = new FeedAdapter(feedActivity, R.layout.feed_item_no_feed, items.getResults());
		listView.setAdapter(homeActivity.adapter);
		listView.setTag(R.string.tag_loading, false);
		
		if (feedHelper != null) {
			feedHelper.hide();
		}
		
		if (refreshLayout != null) {
			refreshLayout.setRefreshing(false);
		}
		
		//if the initial page has results but is shorter than a full page, load more
		if (count < 20 && oldestTime != this.postId) {
			new HomeFeedActivity$GetMoreHomeFeeds(homeActivity, feedActivity, feedHelper, listView, oldestTime).execute();
		}
	}

	@Override
	protected JSONObject getTaskDetailsForErr(RequestState state, String tag) {
		return super.getTaskDetailsForErr(state, "Home." + tag);
	}

	@Override
	protected void showError(Activity feedActivity, RequestState state,
			String tag, Exception err, String displayMsg, boolean canRetry) {
		super.showError(feedActivity, state, "Home." + tag, err, displayMsg, canRetry);
	}

	@Override
	protected RetryableTask<Integer, Result<BONResponse>> createClone() {
		return new HomeFeedActivity$GetHomeFeeds(homeActivity, this);
	}
}
