package lanritor.android.feed;

import android.app.Activity;
import android.os.AsyncTask;
import android.widget.ListView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import chat.android.BON;
import chat.android.FeedAdapter;
import chat.android.R;
import mpp.bon.android.feed.adapter.UserFeedAdapter;
import app.android.json.ItemType;
import app.android.json.JSONFeedItem;
import app.android.json.JSONFeedListItem;
import app.android.json.JSONFeedProfileItem;
import app.android.json.JsonItemParser;
import app.bon.android.util.AuthHelper;
import app.bon.android.util.BONErrorHandler;
import app.bon.android.util.ReportDialogs;
import app.bon.android.util.SpinnerOverlay;
import app.bon.android.util.WebApi;
import app.util.tls.Result;

import org.json.JSONObject;

// Loads the user's feed asynchronously
class FeedLoadTask extends AsyncTask<String, Void, Result<Boolean>> {
	
	/**
	 * The four feed request values are kept so that onPostExecute and RetryFeedLoadListener can pass the
	 * same values to the next attempt.
	 */
	String maxFeedId;
	String minFeedId;
	String filter;
	String includeHidden;
	private long userId;
	/**
	 * The activity and views are held weakly, so a running task does not keep a closed screen
	 * alive. Each phase stops or cancels when any of them is gone.
	 */
	private WeakReference<Activity> activityRef;
	private WeakReference<ListView> listViewRef;
	private WeakReference<SpinnerOverlay> loaderRef;
	
	/**
	 * This counts the automatic retries so far. The retry constructor copies it, so the limit
	 * applies across the whole chain of tasks.
	 */
	private int retryCount = 0;
	
	final oldFeedActivity feedActivity;
	
	// Constructor
	public FeedLoadTask(oldFeedActivity feedActivity, Activity activity, ListView feed, SpinnerOverlay loader, long userId) {
		this.feedActivity = feedActivity;
		this.activityRef = new WeakReference<Activity>(activity);
		this.listViewRef = new WeakReference<ListView>(feed);
		this.loaderRef = new WeakReference<SpinnerOverlay>(loader);
		this.userId = userId;
	} 
	
	// Retry Constructor
	public FeedLoadTask(oldFeedActivity feedActivity, FeedLoadTask task) {
		this.feedActivity = feedActivity;
		this.activityRef = task.activityRef;
		this.listViewRef = task.listViewRef;
		this.loaderRef = task.loaderRef;
		this.userId = task.userId;
		this.retryCount = task.retryCount;
	}
	
	@Override
	protected void onPreExecute() {
		// If the list is gone the task is cancelled; AsyncTask then calls onCancelled instead of
		// onPostExecute.
		if (listViewRef != null) {
			ListView listView = listViewRef.get();
			if (listView != null) {
				// Set a tag indicating that we are currently loading
				listView.setTag(R.string.tag_loading, true);
			} else {
				cancel(true);
			}
		} else {
			cancel(true);
		}
	}
	
	@Override
	protected Result<Boolean> doInBackground(String... params) {
		try {
			// Get all of the references
			if (activityRef != null && listViewRef != null && loaderRef != null) {
				Activity activity = activityRef.get();
				ListView listView = listViewRef.get();
				SpinnerOverlay loader = loaderRef.get();
				if (activity != null && listView != null && loader != null) {
					// Re-authenticates only from the third attempt on, when retryCount is 2 or
					// more.
					if (retryCount > 1) {
						AuthHelper.authenticate(activity, BON.getSessionUserId(), BON.getAuthToken(), false);
					}
					// params needs at least four entries in this order. With fewer, the index
					// throws and the caller gets an exception result.
					maxFeedId = params[0];
					minFeedId = params[1];
				    filter = params[2];
	    			includeHidden = params[3];
	    			
					// Fetch the user's feed
	    			boolean success = false;
					JSONObject feedJson = WebApi.getFriendsFeed(maxFeedId, minFeedId, filter, includeHidden, Long.toString(userId));
					if (feedJson != null) { // Returned a feed
		    			JSONFeedListItem firstPageFeed = new JSONFeedListItem(feedJson);
		    			int nNewFeeds = firstPageFeed.getResults().size();
		    			if (nNewFeeds >= 1) {
		    				
		    				feedActivity.noMoreFeeds = false;
							JSONObject nextPageFeed;
							
							// Keep loading pages while the last one returned fewer than 20 items
							while (firstPageFeed.getResults() != null && nNewFeeds < 20) {
								if (nNewFeeds != 0) {				
									// There are more entries
									nextPageFeed = WebApi.getFriendsFeed(Long.toString(firstPageFeed.getResults().get(firstPageFeed.getResults().size()-1).getId()), 
											minFeedId, filter, includeHidden, Long.toString(userId));
									// This is zeroed before parsing. If the request or parse
									// fails, the next pass takes the else branch and stops.
									nNewFeeds = 0;
									try {
										firstPageFeed.appendResults(nextPageFeed);
										nNewFeeds = nextPageFeed.getJSONArray(BON.getResString(R.string.json_results)).length();
									}
									catch (Exception ignore) {}
								} else {
									listView.setTag(R.string.tag_hasMoreFeeds, false);
									break;
								}
							}
	
							// Verify the initial feed items
							JsonItemParser.removeInvalidItems(firstPageFeed);
							JSONFeedListItem feeds;
							feeds = JsonItemParser.attachImageDetails(firstPageFeed);
							feeds = JsonItemParser.attachFeedLikes(feeds);
							
							// Insert ads
							feedActivity.totalCount = FeedAdapter.insertFeedAds(feeds.getResults());
							
							// Put the user's profile at the top of the feed
							ArrayList<JSONFeedItem> feedItems = feeds.getResults();
							// The profile item is inserted at index 0 after the ads, so it is
							// always first.
							JSONFeedProfileItem userItem = new JSONFeedProfileItem(feedActivity.user);
							feedItems.add(0, userItem);
							
							// Create the feed adapter
							feedActivity.feedAdapter = new UserFeedAdapter(activity, R.layout.feed_item_user_no_feed, feedItems);
							success = true;
		    			}
						else // No feed items
		    			{
							feedActivity.noMoreFeeds = true;
							// With no results the list becomes [profile, EMPTY]. The placeholder
							// is appended before the profile is put in front.
							ArrayList<JSONFeedItem> feedItems = firstPageFeed.getResults();
							feedItems.add(new JSONFeedItem(ItemType.EMPTY));
							
							// Put the user's profile at the top of the feed
							JSONFeedProfileItem profileItem = new JSONFeedProfileItem(feedActivity.user);
							feedItems.add(0, profileItem);
							
		    				// Create the feed adapter
		    				feedActivity.feedAdapter = new UserFeedAdapter(activity, R.layout.feed_item_user_no_feed, feedItems);
							success = true;	    				
		    			}
		    		}
					// This is false only when the server returned no feed; onPostExecute retries
					// in that case.
					return new Result<Boolean>(success);
				}
			}
			// Reached only when the activity, list or loader has been released.
			cancel(true);
		} catch (Exception e) {
			// Unsuccessful load
			return new Result<Boolean>(e);
		}
		// Unsuccessful load
		return null;
	}
	
	@Override
	protected void onPostExecute(Result<Boolean> result) {
		if (listViewRef != null && loaderRef != null && activityRef != null) {
			ListView listView = listViewRef.get();
			SpinnerOverlay loader = loaderRef.get();
			Activity activity = activityRef.get();
			if (listView != null && loader != null && activity != null) {
				if (isCancelled()) {
					// Turn off the loading tag
					listView.setTag(R.string.tag_loading, false);
				} else {
					// Exception results are reported and never retried. Only a false value leads
					// to a retry.
					if (result.hasException()) {
						// Unsuccessful load - report the exception
						BONErrorHandler.reportError(Thread.currentThread(), result.getException());
						// Turn off the spinner and turn off the loading tag
						loader.hide();
						listView.setTag(R.string.tag_loading, false);
					} else if (result.getValue()) {
						// Successful load
						
						// Display the feed
						listView.setAdapter(feedActivity.feedAdapter);
						
						// Turn off the spinner and turn off the loading tag
						loader.hide();
						listView.setTag(R.string.tag_loading, false);
					} else if (!result.getValue()) {
						// Unsuccessful load
						if (retryCount > BON.getIntegerRes(R.integer.def_num_retries)) {
							// Reached the autoretry limit - report the timeout, and let the user retry if they want
							FeedLoadTask retry = new FeedLoadTask(feedActivity, this);
							RetryFeedLoadListener retryFeedListener = new RetryFeedLoadListener(this, retry);
							FinishActivityListener2 finishActivityListener = new FinishActivityListener2(this, activity);
							ReportDialogs.showTimeoutDialog(activity, BON.getResString(R.string.dialog_title_timeout),
									BON.getResString(R.string.dialog_timeout), BON.getResString(R.string.dialog_try_again),
									BON.getResString(R.string.dialog_cancel), retryFeedListener,
									finishActivityListener, false);
						} else {
							// Retry the load
							retryCount++;
							// The retry gets the same four feed request values this task was given.
							new FeedLoadTask(feedActivity, this).execute(maxFeedId, minFeedId, filter, includeHidden);
						}
					}
				}
			}
		}
	}
}
