package lanritor.android.feed;

import android.app.Activity;
import android.os.AsyncTask;
import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.ListView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import chat.android.BON;
import chat.android.R;
import mpp.bon.android.feed.adapter.FeedAdapter;
import app.android.json.ItemType;
import app.android.json.JSONFeedItem;
import app.android.json.JSONFeedListItem;
import app.android.json.JsonItemParser;
import app.bon.android.util.AuthHelper;
import app.bon.android.util.SpinnerOverlay;
import app.bon.android.util.WebApi;
import app.util.tls.RequestState;
import app.util.tls.Result;

import org.json.JSONObject;

/**
 * Fetches the newest items for the current feed mode. Items newer than sinceId go at the top of
 * the existing adapter, and the visible row stays in place.
 */
class FeedRefreshTask extends AsyncTask<String, Void, Result<JSONFeedListItem>>
{
	private WeakReference<Activity> activityRef;
	private WeakReference<ListView> listViewRef;
	private WeakReference<SpinnerOverlay> loaderRef;
	private WeakReference<SwipeRefreshLayout> swipeLayoutRef;
	private boolean isPullRefresh;
	private long sinceId;	// ID to get anything after
	
	/**
	 * This is set only in HOME mode.
	 */
	private RequestState lastResponse;
	
	private int retryCount = 0;
	
	final oldFeedActivity feedActivity;
	
	// Constructor
	private FeedRefreshTask(oldFeedActivity feedActivity, Activity activity, ListView feed, SpinnerOverlay loader,
			SwipeRefreshLayout swipeLayout, long sinceId, boolean isPullRefresh)
	{
		this.feedActivity = feedActivity;
		this.activityRef = new WeakReference<Activity>(activity);
		this.listViewRef = new WeakReference<ListView>(feed);
		this.loaderRef = new WeakReference<SpinnerOverlay>(loader);
		this.swipeLayoutRef = new WeakReference<SwipeRefreshLayout>(swipeLayout);
		this.sinceId = sinceId;
		this.isPullRefresh = isPullRefresh;
	}
	
	// Retry Constructor
	public FeedRefreshTask(oldFeedActivity feedActivity, FeedRefreshTask task)
	{
		this.feedActivity = feedActivity;
		this.activityRef = task.activityRef;
		this.listViewRef = task.listViewRef;
		this.loaderRef = task.loaderRef;
		this.swipeLayoutRef = task.swipeLayoutRef;
		this.sinceId = task.sinceId;
		this.isPullRefresh = task.isPullRefresh;
		this.retryCount = task.retryCount;
	}
	
	// Constructors
	public FeedRefreshTask(oldFeedActivity feedActivity, Activity activity, ListView feed, SpinnerOverlay loader,
			long sinceId, boolean isPullRefresh)
	{
		// The unused indicator is wrapped as a WeakReference to null. Its ref field is non-null
		// but get() returns null.
		this(feedActivity, activity, feed, loader, null, sinceId, isPullRefresh);
	}
	
	public FeedRefreshTask(oldFeedActivity feedActivity, Activity activity, ListView feed, SwipeRefreshLayout swipeLayout,
			long sinceId, boolean isPullRefresh)
	{
		this(feedActivity, activity, feed, null, swipeLayout, sinceId, isPullRefresh);
	}
	
	@Override
	protected void onPreExecute()
	{
		// Disable background and show the spinner if isPullRefresh is true
		if (isPullRefresh)
		{
			if (loaderRef != null)
			{
				SpinnerOverlay loader = loaderRef.get();
				if (loader != null)
				{
					loader.setBackgroundEnabled(false);
					loader.show();
				}
			}
		}
	}
	
	@Override
	protected Result<JSONFeedListItem> doInBackground(String... params)
	{
		// Get all of the references
		if (activityRef != null)
		{
			Activity activity = activityRef.get();
			if (activity != null)
			{
				try {
					// Re-authenticates only from the third attempt on.
					if (retryCount > 1) {
						AuthHelper.authenticate(activity, BON.getSessionUserId(), BON.getAuthToken(), false);
					}
					JSONObject feedJson;
	
					switch (feedActivity.feedMode)
					{
					case HOME:
						// Fetch the home feed
						lastResponse = WebApi.buildFriendsFeedRequest(Long.toString(Integer.MAX_VALUE), null, Integer.toString(feedActivity.pageSize), Boolean.toString(feedActivity.onlyFriends));
						if (lastResponse.getBody() != null) {
							feedJson = new JSONObject(lastResponse.getBody());
							return new Result<JSONFeedListItem>(new JSONFeedListItem(feedJson));
						}
						// A null response leaves the switch and returns null without cancelling.
						// onPostExecute counts that as a failure and retries.
						break;
					case USER:
						// Fetch the user's feed
						feedJson = WebApi.getFriendsFeed(Long.toString(Integer.MAX_VALUE), null, Integer.toString(feedActivity.pageSize),
								Boolean.toString(feedActivity.onlyFriends), Long.toString(feedActivity.userId));
						if (feedJson != null) {
							return new Result<JSONFeedListItem>(new JSONFeedListItem(feedJson));
						}
						break;
					case PAGE:
						feedJson = WebApi.getPageFeed(Long.toString(Integer.MAX_VALUE), null, Integer.toString(feedActivity.pageSize),
								Boolean.toString(feedActivity.onlyFriends), Long.toString(feedActivity.pageId));
						if (feedJson != null) {
							return new Result<JSONFeedListItem>(new JSONFeedListItem(feedJson));
						}
						break;
					}
				} catch (Exception e) {
					return new Result<JSONFeedListItem>(e);
				}
			}
			else
			{
				cancel(true);
			}
		}
		else
		{
			cancel(true);
		}
		
		// Error loading the list of feeds
		return null;
	}
	
	@Override
	protected void onPostExecute(Result<JSONFeedListItem> result)
	{
		// Stop if the task was cancelled
		if (isCancelled())
			return;
		
		// Null and exception results are retried while retryCount is at most the limit, so N + 2
		// attempts in all. After that it gives up with no dialog.
		if (result == null || result.hasException()) {
			if (retryCount <= BON.getIntegerRes(R.integer.def_num_retries)) {
				// Below the autoretry limit - retry again
				retryCount++;
				// No arguments are needed, because doInBackground reads its inputs from
				// feedActivity.
				new FeedRefreshTask(feedActivity, this).execute();
			} else {
				SpinnerOverlay loader = (loaderRef == null) ? null : loaderRef.get();
				SwipeRefreshLayout swipeLayout = (swipeLayoutRef == null) ? null : swipeLayoutRef.get();
				if (loader != null)
					loader.hide();
				if (swipeLayout != null)
					swipeLayout.setRefreshing(false);
			}
			return;
		}
		
		// Get all of the references
		if (listViewRef != null && (loaderRef != null || swipeLayoutRef != null))
		{
			ListView listView = listViewRef.get();
			SpinnerOverlay loader = (loaderRef == null) ? null : loaderRef.get();
			SwipeRefreshLayout swipeLayout = (swipeLayoutRef == null) ? null : swipeLayoutRef.get();
			if (listView != null && (loader != null || swipeLayout != null))
			{
				if (result.getValue() != null && result.getValue().getResults() != null) {
					// Verify the initial feed items
					JsonItemParser.removeInvalidItems(result.getValue());
					
					/* Add new items to beginning of list up until we find the item with an ID desired
					 * If the item with ID isn't found while adding, we've missed some posts. Reset and refresh fully.
					 */
					// Make sure we have a feed item on the page
					int count = result.getValue().getResults().size();
					if (count > 0 && result.getValue().getResults().get(0) != null)
					{
						// Make sure the first item is newer than the latest we have
						long newFeedId = result.getValue().getResults().get(0).getId();
						// If the newest fetched id is not above sinceId, nothing is inserted and
						// only the indicator is hidden.
						if (sinceId < newFeedId)
						{
							boolean foundId = false;
							for (JSONFeedItem feedItem : result.getValue().getResults())
							{
								if (feedItem.getId() == sinceId)
								{
									foundId = true;
									break;
								}
							}
							if (foundId)
							{
								// Setup variables for moving and anchoring the list
								int anchorPos = 0;
								int anchorOffset = 0;
								// Collects the items ahead of sinceId in server order. Example:
								// ids [105, 104, 103, 100, 99] with sinceId 100 gives [105, 104,
								// 103].
								ArrayList<JSONFeedItem> newFeedItems = new ArrayList<JSONFeedItem>();
								for (JSONFeedItem feedItem : result.getValue().getResults())
								{
									if (feedItem.getId() == sinceId)
										break;
									else
										newFeedItems.add(feedItem);
								}
								
								// Get the anchor offset since it'll be different depending on whether or not we refreshed a feed that was pulled down
								if (!isPullRefresh)
								{
									try
									{
										int position = listView.getFirstVisiblePosition();
										anchorPos = newFeedItems.size() + position;
										// Page and user have a header as the first child
										anchorOffset = listView.getChildAt(feedActivity.feedMode == FeedSource2.HOME ? 0 : 1).getTop();
									}
									catch (Exception e)
									{
										// If there is no child at that index, getTop throws.
										// anchorPos and anchorOffset are then both 0, which
										// scrolls to the top.
										anchorPos = 0;
									}
								}
								
								// Insert before the first feed or status item, or after the header if there is none
								int defaultIndex = (feedActivity.feedMode == FeedSource2.HOME ? 0 : 1);
								int index = 0;
								// Scans for the first FEED item. If none is found, new items go
								// after the header, or at 0 in HOME mode.
								while (index < feedActivity.feedAdapter.getCount() &&
										(feedActivity.feedAdapter.getItem(index).getType() != ItemType.FEED &&
										(feedActivity.feedAdapter.getItem(index).getFeedType() == null ||
												feedActivity.feedAdapter.getItem(index).getFeedType().getLabelRes() != R.integer.content_type_Status)))
								{
									index++;
								}
								if (index >= feedActivity.feedAdapter.getCount())
									index = defaultIndex;
								
								// Add the new items to the list
								for (int i = newFeedItems.size() - 1; i >= 0; i--)
									((FeedAdapter)feedActivity.feedAdapter).addItem(newFeedItems.get(i), index);
								
								// Update the view
								feedActivity.feedAdapter.notifyDataSetChanged();
								// Anchor the listview
								listView.setSelectionFromTop(anchorPos, anchorOffset);
							}
							else // Didn't find the ID, refresh all the feeds
							{
								// Returns before the indicators below are hidden.
								feedActivity.refreshFeed(false);
								return;
							}
						}
					}
				}
				// Hide spinner or stop refresh animation
				if (loader != null)
					loader.hide();
				if (swipeLayout != null)
					swipeLayout.setRefreshing(false);
			}
		}
	}
}
