package lanritor.android.feed;

import android.app.Activity;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ListView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import chat.android.BON;
import chat.android.R;
import app.android.json.JSONFeedItem;
import app.android.json.JSONFeedPrivateItem;
import app.android.json.JSONFeedProfileItem;
import app.android.json.JSONUserItem;
import app.android.json.JsonItemParser;
import app.bon.android.util.AuthHelper;
import app.bon.android.util.BONErrorHandler;
import app.bon.android.util.ReportDialogs;
import app.bon.android.util.SpinnerOverlay;
import app.bon.android.util.WebApi;
import app.util.tls.Result;
import mpp.bon.android.feed.adapter.UserFeedAdapter;

import org.json.JSONObject;

/**
 * Loads the requested user's basic profile, then either starts that user's feed load or shows a
 * private placeholder.
 */
class UserProfileLoadTask extends AsyncTask <String, Void, Result<Boolean>> {
	private int retryCount;
	private WeakReference<Activity> activityRef; 
	private WeakReference<ListView> listViewRef;
	private WeakReference<SpinnerOverlay> progressRef;
	final oldFeedActivity feedActivity;
	private long requestedUserId;
	String maxFeedId;
	String minFeedId;
	String filter;
	String includeHidden;
	
	public UserProfileLoadTask(oldFeedActivity feedActivity, Activity activity, ListView listView, SpinnerOverlay progress, long requestedUserId) {
		super();
		this.retryCount = 0;
		this.feedActivity = feedActivity;
		activityRef = new WeakReference<Activity>(activity); 
		listViewRef = new WeakReference<ListView>(listView);
		progressRef = new WeakReference<SpinnerOverlay>(progress);
		this.requestedUserId = requestedUserId;
	}
	
	/**
	 * Copy for a rerun, carrying the weak references, the requested id and the retry count.
	 */
	public UserProfileLoadTask(oldFeedActivity feedActivity, UserProfileLoadTask task) {
		super();
		this.feedActivity = feedActivity;
		activityRef = task.activityRef; 
		listViewRef = task.listViewRef;
		progressRef = task.progressRef;
		requestedUserId = task.requestedUserId;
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
		Boolean done = false;
		// Read before the try, so fewer than four params throws out of doInBackground instead of
		// becoming an error Result.
		maxFeedId = params[0];
		minFeedId = params[1];
		filter = params[2];
		includeHidden = params[3];
		try {
			// Only the activity is checked here. The list and spinner are checked in
			// onPostExecute.
			if (activityRef == null) {
				cancel(true);
			} else {
				Activity activity = activityRef.get();
				if (activity == null) {
					cancel(true);
				} else {
					// Reauthenticates from the third attempt on, when retryCount is 2 or more.
					if (retryCount > 1) {
						AuthHelper.authenticate(activity, BON.getSessionUserId(), BON.getAuthToken(), false);
					}
					// The profile is fetched by requestedUserId. The four feed params are kept only for
					// the follow-up feed load and for reruns.
					json = WebApi.getUserBasic(requestedUserId);
					// parse the json returned and build the userprofileitem object
					if (json != null) {
						// Uses the nested result object when present, otherwise the whole
						// response.
						JSONObject item = json.optJSONObject(BON.getResString(R.string.json_result));
						if (item == null) {
							item = json;
						}
						feedActivity.user = new JSONUserItem(item);
						feedActivity.user = JsonItemParser.attachUserLike(feedActivity.user);
						done = true;
					}
					// if the requested user is the current user and nothing was loaded, use the stored profile details
					if (requestedUserId == BON.getSessionUserId() && feedActivity.user == null) {
						// This fallback applies only to the current user, and only when no profile
						// is held. done stays false, so the retry path still runs.
						feedActivity.user = BON.getUserProfile().getUser().copy();
					}
					return new Result<Boolean>(done);
				}
			}	
		} catch (Exception ex) {
			return new Result<Boolean>(ex);
		}
		
		// Reached only after cancel(true).
		return null;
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
			} else if (result.hasException()) {
				BONErrorHandler.reportError(Thread.currentThread(), result.getException());
				pr.hide();
				lv.setTag(R.string.tag_loading, Boolean.valueOf(false));
			} else if (result.getValue()) {
				if (feedActivity.user != null) {
					// build the initial array list for the adapter
					ArrayList<JSONFeedItem> resultsList = new ArrayList<JSONFeedItem>();
					// The profile row is always first in the list.
					resultsList.add(new JSONFeedProfileItem(feedActivity.user));
					feedActivity.feedAdapter = new UserFeedAdapter(activity, R.layout.feed_item_user_no_feed, resultsList);
					
					// detect if the user is a friend
					int isFriend = (feedActivity.user != null && feedActivity.user.getIsFriend()) ? 1 : 0;
					int isPublicProfile = (feedActivity.user != null && feedActivity.user.getIsPublic()) ? 1 : 0;
					int isFeedCommentable = (feedActivity.user != null && feedActivity.user.getIsFeedCommentable()) ? 1 : 0;
					// isFeedCommentable decides only the status input below, not whether the feed
					// loads.
					int isUserProfile = (feedActivity.user != null && feedActivity.user.getId() == BON.getSessionUserId()) ? 1 : 0;
					
					// if any apply load the user specific feed
					if (isFriend != 0 || isPublicProfile != 0 || isUserProfile != 0) {
						// create the new feedload task and exec it
						new FeedLoadTask(feedActivity, activity, lv, pr, requestedUserId).execute(maxFeedId, minFeedId, filter, includeHidden);
					} else {
						// add in the private feed item
						feedActivity.exhausted = true;
						// Follows the profile row. With exhausted set, no feed is loaded for this
						// user.
						resultsList.add(new JSONFeedPrivateItem());
						// build the feed adapter again with updated results
						feedActivity.feedAdapter = new UserFeedAdapter(activity, R.layout.feed_item_user_no_feed, resultsList);
						// attach adapter & hide spinner
						lv.setAdapter(feedActivity.feedAdapter);
						if (pr != null && pr != null) {
							pr.hide();
							// unset the loading tag
							lv.setTag(R.string.tag_loading, Boolean.valueOf(false));
						}
					}
					
					// determine whether we can comment on the user profile
					if (isFeedCommentable != 0) {
						feedActivity.views.statusEdit.setVisibility(View.VISIBLE);
						feedActivity.views.statusEdit.setHint(R.string.status_updatetxt_empty_user);
					} else {
						feedActivity.views.statusEdit.setVisibility(View.GONE);
					}
				}
			} else if (!result.getValue()) {
				// Same limit as the other tasks: with def_num_retries of 3, the fifth failure
				// opens the dialog.
				if (retryCount > BON.getIntegerRes(R.integer.def_num_retries)) {
					// bring up a dialog that allows the user to retry on their own
					// create a new task to pass through the retry listener
					UserProfileLoadTask newTask = new UserProfileLoadTask(feedActivity, this);
					// The copy keeps a count above the limit, so a failed manual retry shows the
					// dialog again.
					UserProfileRetryListener retry = new UserProfileRetryListener(this, newTask);
					UserProfileCancelListener cancel = new UserProfileCancelListener(this, activity);
					// create a dialog to ask if the user wants to retry or cancel
					ReportDialogs.showRetryDialog(activity, BON.getResString(R.string.dialog_title_timeout), BON.getResString(R.string.dialog_timeout), 
							BON.getResString(R.string.dialog_try_again), BON.getResString(R.string.dialog_cancel), retry, cancel, false);
				} else {
					// Incremented before the copy constructor reads it.
					++retryCount;
					new UserProfileLoadTask(feedActivity, this).execute(maxFeedId, minFeedId, filter, includeHidden);
				}
			}
		}
	}
}
