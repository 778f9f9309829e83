/*
 * Background task that appends the next page of the home feed to the activity's existing adapter,
 * paging backward from a given id. Before the request it adds a LOADING placeholder row. When the
 * page arrives it strips trailing placeholders, appends the results and moves oldestFeedId to the
 * last item's id. Pages shorter than 10 items chain another task from the new cursor, while an
 * empty page marks the list as having no more feeds. Error tags get "More." here and then "Home."
 * from the parent, so a tag "load" is reported as "Home.More.load".
 */
package mpp.bon.android.feed.home;

import android.app.Activity;
import android.widget.ListView;

import chat.android.R;
import chat.android.RetryableTask;
import app.android.json.ItemType;
import app.android.json.JSONFeedItem;
import app.android.json.JSONFeedListItem;
import app.bon.android.util.BONResponse;
import app.bon.android.util.SpinnerOverlay;
import app.util.tls.RequestState;
import app.util.tls.Result;

import org.json.JSONObject;

class HomeFeedActivity$GetMoreHomeFeeds extends HomeFeedActivity$GetHomeFeeds {
	
	final HomeFeedActivity homeActivity;

	public HomeFeedActivity$GetMoreHomeFeeds(HomeFeedActivity homeActivity, Activity feedActivity, SpinnerOverlay feedHelper, ListView listView, long postId) {
		
		super(homeActivity, feedActivity, feedHelper, listView, postId);
		
		this.homeActivity = homeActivity;
	}
	
	public HomeFeedActivity$GetMoreHomeFeeds(HomeFeedActivity homeActivity, HomeFeedActivity$GetMoreHomeFeeds task) {

		super(homeActivity, task);
		
		this.homeActivity = homeActivity;
	}
	
	@Override
	protected void onPreExecute(){
		super.onPreExecute();
		
		// The placeholder is skipped when the last row is already EMPTY or LOADING, so repeated
		// calls don't stack placeholders at the end.
		if (!isCancelled() && !homeActivity.adapter.getItem(homeActivity.adapter.getCount()-1).isEmpty() && !homeActivity.adapter.getItem(homeActivity.adapter.getCount()-1).isLoading()) {
			homeActivity.adapter.add(new JSONFeedItem(ItemType.LOADING));
		}
	}
	
	@Override
	protected void handleFeeds(Activity feedActivity, JSONObject result, boolean fromCache) {		
		ListView listView = this.getListView();
		if (listView == null) {
			return;
		}
		
		JSONFeedListItem items = new JSONFeedListItem(result);
		removeInvalidItems(items);
		
		// remove loading listitem
		while (homeActivity.adapter.getCount() > 0 && homeActivity.adapter.getItem(homeActivity.adapter.getCount()-1).isLoading()) {
			homeActivity.adapter.remove(homeActivity.adapter.getItem(homeActivity.adapter.getCount()-1));
		}
		
		// append the new items
		for (JSONFeedItem item : items.getResults()) {
			homeActivity.adapter.add(item);
		}
		
		listView.setTag(R.string.tag_loading, false);
		
		int count = items.getResults() == null ? 0 : items.getResults().size();
		
		// An empty page leaves oldestFeedId unchanged and stops further paging.
		if (count < 1) {
			// if net result is 0, then we probably reached the earliest possible updates (data does not exist earlier)
			listView.setTag(R.string.tag_hasMoreFeeds, false);
		} else {
			// store the oldest update time
			long oldestTime = items.getResults().get(items.getResults().size()-1).getId();
			homeActivity.oldestFeedId = oldestTime;

			// For example, 4 results ending at id 300 set oldestFeedId to 300 and at once request
			// the page before 300.
			if (count < 10) {
				new HomeFeedActivity$GetMoreHomeFeeds(homeActivity, feedActivity, homeActivity.getFeedHelper(), listView, oldestTime).execute();
			}
		}
	}

	@Override
	protected RetryableTask<Integer, Result<BONResponse>> createClone() {
		return new HomeFeedActivity$GetMoreHomeFeeds(homeActivity, this);
	}

	@Override
	protected JSONObject getTaskDetailsForErr(RequestState state, String tag) {
		return super.getTaskDetailsForErr(state, "More." + tag);
	}

	@Override
	protected void showError(Activity feedActivity, RequestState state,
			String tag, Exception err, String displayMsg, boolean canRetry) {
		super.showError(feedActivity, state, "More." + tag, err, displayMsg, canRetry);
	}
}
