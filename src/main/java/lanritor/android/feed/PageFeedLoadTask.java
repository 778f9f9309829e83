package lanritor.android.feed;

import android.app.Activity;
import android.os.AsyncTask;
import android.widget.ListView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import chat.android.BON;
import chat.android.FeedAdapter;
import chat.android.R;
import app.android.json.ItemType;
import app.android.json.JSONFeedFanFriendItem;
import app.android.json.JSONFeedItem;
import app.android.json.JSONFeedListItem;
import app.android.json.JSONFeedPageItem;
import app.android.json.JsonItemParser;
import app.bon.android.util.AuthHelper;
import app.bon.android.util.BONErrorHandler;
import app.bon.android.util.ReportDialogs;
import app.bon.android.util.SpinnerOverlay;
import app.bon.android.util.WebApi;
import app.util.tls.Result;
import mpp.bon.android.feed.adapter.PageFeedAdapter;

import org.json.JSONObject;

/**
 * Loads a page's feed, builds a new adapter with the page header on top, and reruns itself on
 * failure. Each attempt is a new instance because an AsyncTask can run only once.
 */
class PageFeedLoadTask extends AsyncTask <String, Void, Result<Boolean>> {
	private int retryCount;
	private WeakReference<Activity> activityRef; 
	private WeakReference<ListView> listViewRef;
	private WeakReference<SpinnerOverlay> progressRef;
	final oldFeedActivity feedActivity;
	private long pageId;
	String maxFeedId;
	String minFeedId;
	String filter;
	String includeHidden;
	
	public PageFeedLoadTask(oldFeedActivity feedActivity, Activity activity, ListView listView, SpinnerOverlay progress, long pageId) {
		super();
		this.retryCount = 0;
		this.feedActivity = feedActivity;
		activityRef = new WeakReference<Activity>(activity); 
		listViewRef = new WeakReference<ListView>(listView);
		progressRef = new WeakReference<SpinnerOverlay>(progress);
		this.pageId = pageId;
	}
	
	/**
	 * Copy for a rerun. It shares the weak references and page id, and carries the retry count so
	 * the limit applies across attempts.
	 */
	public PageFeedLoadTask(oldFeedActivity feedActivity, PageFeedLoadTask task) {
		super();
		this.feedActivity = feedActivity;
		activityRef = task.activityRef; 
		listViewRef = task.listViewRef;
		progressRef = task.progressRef;
		pageId = task.pageId;
		retryCount = task.retryCount;
	}

	@Override
	protected void onPreExecute() {
		if (listViewRef != null) {
			ListView lv = listViewRef.get();
			if (lv != null) {
				// set a tag to indicate we are loading
				lv.setTag(R.string.tag_loading, Boolean.valueOf(true));
			} else {
				cancel(true);
			}
		} else {
			cancel(true);
		}
	}

	@Override
	protected Result<Boolean> doInBackground(String... params) {
		JSONObject json = null;
		JSONFeedListItem tempFeedList = null;
		Boolean done = false;
		try {
			// All three references must still be live. The spinner is checked too because
			// onPostExecute hides it.
			if (activityRef == null || listViewRef == null || progressRef == null) {
				cancel(true);
			} else {
				Activity activity = activityRef.get();
				ListView lv = listViewRef.get();
				SpinnerOverlay progress = progressRef.get();
				if (activity == null || lv == null || progress == null) {
					cancel(true);
				} else {
					// Reauthenticates from the third attempt on, when retryCount is 2 or more.
					if (retryCount > 1) {
						AuthHelper.authenticate(activity, BON.getSessionUserId(), BON.getAuthToken(), false);
					}
					maxFeedId = params[0];
					minFeedId = params[1];
					filter = params[2];
					includeHidden = params[3];
		
					// The fifth argument here is the page id as a string, not a filter.
					json = WebApi.getPageFeed(maxFeedId, minFeedId, filter, includeHidden, Long.toString(pageId));
					// loop over multiple feed requests
					if (json != null) {
						tempFeedList = new JSONFeedListItem(json);
						int num_items = tempFeedList.getResults().size();
						// The loop tests the last batch, not the total. Example: batches of 5, 3
						// and 20 give 28 items, and the loop stops after the 20. A batch of 0 ends
						// the loop and sets tag_hasMoreFeeds to false.
						if (num_items >= 1) {
							feedActivity.noMoreFeeds = false;
							// keep requesting while the last request returned fewer than 20 items
							while (tempFeedList.getResults() != null && num_items < 20) {
								// make sure there is no infinite loop happening
								if (num_items != 0) {
									// get the last feed item id from list and ping with that
									JSONFeedItem lastItem = tempFeedList.getResults().get(tempFeedList.getResults().size()-1);
									// Pages onward from the id of the last collected item.
									json = WebApi.getPageFeed(Long.toString(lastItem.getId()), minFeedId, filter, includeHidden, Long.toString(pageId));
									// append results and store count of added items
									try {
										// A failed append sets the count to 0, so the next pass
										// stops the loop instead of repeating the same request.
										tempFeedList.appendResults(json);
										num_items = json.getJSONArray(BON.getResString(R.string.json_results)).length();
									} catch (Exception ex) {num_items = 0;}
								} else {
									lv.setTag(R.string.tag_hasMoreFeeds, Boolean.valueOf(false));
									break;
								}
							}
							// attach image details and comments totals to feed item objects
							JsonItemParser.removeInvalidItems(tempFeedList);
							tempFeedList = JsonItemParser.attachImageDetails(tempFeedList);
							tempFeedList = JsonItemParser.attachFeedLikes(tempFeedList);
								
							// insert ads in but set the returned count to the instance variable
							feedActivity.totalCount = FeedAdapter.insertFeedAds(tempFeedList.getResults());
							
							// now add the page item and any fans that are relevant at the top of the list
							ArrayList<JSONFeedItem> resultsList = tempFeedList.getResults();
							
							// Ads were inserted before the header rows, so ad placement counts
							// only feed items. Both inserts go to index 0, so the final order is
							// page, then fans if any, then feed.
							if (feedActivity.pageFans != null && feedActivity.pageFans.getItems() != null && feedActivity.pageFans.getItems().size() > 0) {
								resultsList.add(0, new JSONFeedFanFriendItem(feedActivity.pageFans));
							}
							resultsList.add(0, new JSONFeedPageItem(feedActivity.page));
							// set the feedAdapter attribute of this activity
							feedActivity.feedAdapter = new PageFeedAdapter(activity, R.layout.feed_item_page_no_feed, resultsList);
							done = true;
						} else {
							// With no items, the list still gets the page header first and an
							// EMPTY row after it, so the page itself is shown.
							feedActivity.noMoreFeeds = true;
							// we are here if there is no feed items but we need to insert the page details anyway
							// so that the user knows what page they are looking at
							tempFeedList.getResults().add(new JSONFeedItem(ItemType.EMPTY));
							// add the page item to the 0 index
							tempFeedList.getResults().add(0, new JSONFeedPageItem(feedActivity.page));
							// set the feedAdapter attribute of this activity and create the view
							feedActivity.feedAdapter = new PageFeedAdapter(activity, R.layout.feed_item_page_no_feed, tempFeedList.getResults());
							done = true;
						}
					}	
				}
			}
		} catch (Exception ex) {
			// Exceptions are reported and then take the retry path.
			return new Result<Boolean>(ex);
		}
		
		// done stays false when no JSON came back, and that triggers the retry path.
		return new Result<Boolean>(done);
	}
	
	@Override
	protected void onCancelled() {
		if (listViewRef != null) {
			ListView lv = listViewRef.get();
			if (lv != null) {
				// just unset the loading tag
				lv.setTag(R.string.tag_loading, Boolean.valueOf(false));
			}
		}
	}

	@Override
	protected void onPostExecute(Result<Boolean> result) {
		if (listViewRef != null && progressRef != null && activityRef != null) {
			ListView lv = listViewRef.get();
			SpinnerOverlay pr = progressRef.get();
			Activity activity = activityRef.get();
			if (lv == null || pr == null || activity == null) {
				// nothing to update
			} else if (isCancelled()) {
				// just unset the loading tag
				lv.setTag(R.string.tag_loading, Boolean.valueOf(false));
			} else if (!result.hasException() && result.getValue()) {
				// attach adapter & hide spinner
				lv.setAdapter(feedActivity.feedAdapter);
				// The adapter was built on the worker thread. It is attached here, on the UI
				// thread, before the spinner is hidden.
				pr.hide();
				// unset the loading tag
				lv.setTag(R.string.tag_loading, Boolean.valueOf(false));
			} else {
				if (result.hasException()) {
					BONErrorHandler.reportError(Thread.currentThread(), result.getException());
				}
				// Same limit as the feed task: with def_num_retries of 3, the fifth failed attempt
				// opens the dialog.
				if (retryCount > BON.getIntegerRes(R.integer.def_num_retries)) {
					// bring up a dialog that allows the user to retry on their own
					// create a new pagefeedloadtask to pass through the retry listener
					PageFeedLoadTask newTask = new PageFeedLoadTask(feedActivity, this);
					// The copy keeps a count above the limit, so a failed manual retry shows the
					// dialog again.
					PageFeedRetryListener retry = new PageFeedRetryListener(this, newTask);
					PageFeedCancelListener cancel = new PageFeedCancelListener(this, activity);
					ReportDialogs.showRetryDialog(activity, BON.getResString(R.string.dialog_title_timeout), BON.getResString(R.string.dialog_timeout), 
							BON.getResString(R.string.dialog_try_again), BON.getResString(R.string.dialog_cancel), retry, cancel, false);
				} else {
					// Incremented before the copy constructor reads it.
					++retryCount;
					new PageFeedLoadTask(feedActivity, this).execute(maxFeedId, minFeedId, filter, includeHidden);
				}
			}
		}
	}
}
