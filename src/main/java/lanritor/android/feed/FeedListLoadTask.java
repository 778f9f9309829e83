package lanritor.android.feed;

import android.app.Activity;
import android.os.AsyncTask;
import android.widget.ListView;

import java.lang.ref.WeakReference;

import chat.android.BON;
import chat.android.FeedAdapter;
import chat.android.R;
import app.android.json.ItemType;
import app.android.json.JSONFeedItem;
import app.android.json.JSONFeedListItem;
import app.android.json.JsonItemParser;
import app.bon.android.util.AuthHelper;
import app.bon.android.util.BONErrorHandler;
import app.bon.android.util.ReportDialogs;
import app.bon.android.util.WebApi;
import app.util.tls.RequestState;
import app.util.tls.Result;

import org.json.JSONObject;

/**
 * Loads one page of feed items in the background and appends them to the feed adapter, rerunning
 * itself on failure. Each attempt is a new instance because an AsyncTask can run only once.
 */
class FeedListLoadTask extends AsyncTask <String, Void, Result<JSONFeedListItem>> {
	
	private int retryCount;
	private WeakReference<Activity> activityRef; 
	private WeakReference<ListView> listViewRef;
	final oldFeedActivity feedActivity;
	String maxFeedId;
	String minFeedId;
	String filter;
	String includeHidden;
	String ownerId;
	private RequestState response;
	
	public FeedListLoadTask (oldFeedActivity feedActivity, Activity activity, ListView listView) {
		super();
		this.retryCount = 0;
		this.feedActivity = feedActivity;
		this.activityRef = new WeakReference<Activity>(activity); 
		this.listViewRef = new WeakReference<ListView>(listView);
	}
	
	/**
	 * Copy for a rerun. It shares the same weak references and carries the retry count forward, so
	 * the retry limit spans the whole chain of attempts.
	 */
	public FeedListLoadTask (oldFeedActivity feedActivity, FeedListLoadTask task) {
		super();
		this.feedActivity = feedActivity;
		this.activityRef = task.activityRef; 
		this.listViewRef = task.listViewRef;
		this.retryCount = task.retryCount;
	}

	@Override
	protected void onPreExecute() {
		if (listViewRef != null) {
			ListView lv = listViewRef.get();
			if (lv != null) {
				// Cleared here. If something sets it again before doInBackground checks it, this
				// load cancels itself.
				feedActivity.refreshing = false;
				// set a tag to indicate we are loading
				lv.setTag(R.string.tag_loading, Boolean.valueOf(true));
				// Set a loading layout object as the last item in the feedadapter.
				if (!feedActivity.feedAdapter.getItem(feedActivity.feedAdapter.getCount()-1).isEmpty()) {
					feedActivity.feedAdapter.add(new JSONFeedItem(ItemType.LOADING));
				}
			} else {
				cancel(true);
			}
		} else {
			cancel(true);
		}
	}

	@Override
	protected Result<JSONFeedListItem> doInBackground(String... params) {
		JSONObject json = null;
		JSONFeedListItem feedList = null;
		Result<JSONFeedListItem> feedResult = null;
		if (listViewRef == null || activityRef == null) {
			cancel(true);
		} else {
			Activity activity = activityRef.get();
			ListView lv = listViewRef.get();
			if (lv == null || activity == null) {
				cancel(true);
			} else {
				if (feedActivity.refreshing) {
					cancel(true);
				} else {
					try {
						// Reauthenticates from the third attempt on, when retryCount is 2 or more.
						if (retryCount > 1) {
							AuthHelper.authenticate(activity, BON.getSessionUserId(), BON.getAuthToken(), false);
						}
						// Params are max feed id, min feed id, filter and include-hidden flag. A fifth param
						// is the optional owner id; without it, ownerId stays null on a fresh
						// task.
						maxFeedId = params[0];
						minFeedId = params[1];
						filter = params[2];
						includeHidden = params[3];
						// owner id param is optional
						if (params.length > 4) {
							ownerId = params[4];
						}
		
						switch (feedActivity.feedMode) {
						case HOME:
							response = WebApi.buildFriendsFeedRequest(maxFeedId, minFeedId, filter, includeHidden);
							json = (response.getBody() == null) ? null : new JSONObject(response.getBody());
							break;
						case USER:
							json = WebApi.getFriendsFeed(maxFeedId, minFeedId, filter, includeHidden, ownerId);
							break;
						case PAGE:
							json = WebApi.getPageFeed(maxFeedId, minFeedId, filter, includeHidden, ownerId);
							break;
						}
						// loop over multiple feed requests
						if (json != null) {
							feedList = new JSONFeedListItem(json);
							// num_items holds the size of the latest batch, not the running total.
							// Example: batches of 4, 4 and 4 give totals of 4, 8 and 12, and the
							// loop stops at 12. A batch of 0 sets num_items to 0, and the next
							// pass marks no more feeds and exits. An append that throws ends the
							// loop with the items collected so far and leaves more feeds to load.
							int num_items = 0;
							if (feedList != null && feedList.getResults() != null) {
								num_items = feedList.getResults().size();
							}
							// loop requests until at least 10 items are found
							while (feedList.getResults() != null && feedList.getResults().size() < 10) {
								// make sure there is no infinite loop happening
								if (num_items != 0) {
									// get the last feed item id from list and ping with that
									JSONFeedItem lastItem = feedList.getResults().get(feedList.getResults().size()-1);
									// Pages onward from the id of the last item collected so far,
									// using the same endpoint as the first request.
									switch (feedActivity.feedMode) {
									case HOME:
										response = WebApi.buildFriendsFeedRequest(Long.toString(lastItem.getId()), minFeedId, filter, includeHidden);
										json = (response.getBody() == null) ? null : new JSONObject(response.getBody());
										break;
									case USER:
										json = WebApi.getFriendsFeed(Long.toString(lastItem.getId()), minFeedId, filter, includeHidden, ownerId);
										break;
									case PAGE:
										json = WebApi.getPageFeed(Long.toString(lastItem.getId()), minFeedId, filter, includeHidden, ownerId);
										break;
									}
									// append results and store count of added items
									try {
										feedList.appendResults(json);
										// The count comes from the raw response, so it includes
										// items that removeInvalidItems drops below.
										num_items = json.getJSONArray(BON.getResString(R.string.json_results)).length();
									} catch (Exception ex) {ex.printStackTrace(); break;}
								} else {
									// A zero batch means the server returned nothing older, and
									// this tag records it.
									lv.setTag(R.string.tag_hasMoreFeeds, Boolean.valueOf(false));
									break;
								}
							}
							// attach image details and comments totals to feed item objects
							JsonItemParser.removeInvalidItems(feedList);
							feedList = JsonItemParser.attachImageDetails(feedList);
							feedList = JsonItemParser.attachFeedLikes(feedList);
								
							// insert ads in
							feedActivity.totalCount = ((FeedAdapter) feedActivity.feedAdapter).insertFeedAdsCounted(feedList.getResults());
						}	
						// feedList is null when no JSON came back, and onPostExecute treats that
						// as a failure to retry.
						feedResult = new Result<JSONFeedListItem>(feedList);
					} catch (Exception ex) {
						// Exceptions are only reported in onPostExecute and do not start a retry.
						feedResult = new Result<JSONFeedListItem>(ex);
					}
				}
			}	
		}	
		return feedResult;
	}
	
	@Override
	protected void onPostExecute(Result<JSONFeedListItem> result) {
		if (listViewRef != null && activityRef != null) {
			ListView lv = listViewRef.get();
			Activity activity = activityRef.get();
			if (lv == null || activity == null) {
				// nothing to update
			} else if (isCancelled()) {
				// just unset the loading tag
				lv.setTag(R.string.tag_loading, Boolean.valueOf(false));
			} else if (result.hasException()) {
				BONErrorHandler.reportError(Thread.currentThread(), result.getException());
				lv.setTag(R.string.tag_loading, Boolean.valueOf(false));
			} else if (result.getValue() != null) {
				JSONFeedListItem feedList = result.getValue();
				
				// remove loading items from the bottom of the listview
				while (feedActivity.feedAdapter.getCount() > 0 && feedActivity.feedAdapter.getItem(feedActivity.feedAdapter.getCount()-1).isLoading()) {
					// Removes every trailing loading row, not just one, so new items follow the
					// last real item.
					feedActivity.feedAdapter.remove(feedActivity.feedAdapter.getItem(feedActivity.feedAdapter.getCount()-1));
				}
				// add the feed items returned from the server
				for (int i = 0; i < feedList.getResults().size(); i++) {
					feedActivity.feedAdapter.add(feedList.getResults().get(i));
				}
				
				// unset the loading tag
				lv.setTag(R.string.tag_loading, Boolean.valueOf(false));
				
				// reset the retry counter
				retryCount = 0;
			} else {
				if (result.getValue() == null) {
					// Example with def_num_retries of 3: automatic reruns go out with counts 1 to
					// 4, and the fifth failure, at count 4, opens the dialog.
					if (retryCount > BON.getIntegerRes(R.integer.def_num_retries)) {
						// bring up a dialog that allows the user to retry on their own
						FeedListLoadTask newTask = new FeedListLoadTask(feedActivity, this);
						FeedListRetryListener retry = new FeedListRetryListener(this, newTask);
						ExitAppListener exit = new ExitAppListener(this);
						String debugText = "";
						// Response details are added to the message only outside production.
						if (!BON.isProduction()) {
							debugText += "\n\n";
							debugText += (response == null || response.getLastError() == null ? "Unknown Error" : response.getLastError().getErrorInfo().getMessage()) + " : ";
							debugText += response == null ? "no resp" : response.getBody() == null ? "no payload" : response.getBody();
						}
						ReportDialogs.showRetryDialog(activity, BON.getResString(R.string.dialog_title_timeout), BON.getResString(R.string.dialog_timeout) + 
								debugText, BON.getResString(R.string.dialog_try_again), BON.getResString(R.string.dialog_exit), retry, exit, false);	
					} else {
						// The count must be incremented before the copy constructor reads it;
						// otherwise every rerun would start with the same count and never reach
						// the dialog. ownerId is always passed, even when null.
						++retryCount;
						// call the load again
						new FeedListLoadTask(feedActivity, this).execute(maxFeedId, minFeedId, filter, includeHidden, ownerId);
					}
				}
			}
		}
	}
}
