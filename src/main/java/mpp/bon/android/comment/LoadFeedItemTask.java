package mpp.bon.android.comment;

import android.app.Activity;
import android.os.AsyncTask;

import java.lang.ref.WeakReference;

import chat.android.BON;
import chat.android.R;
import app.android.json.JSONFeedItem;
import app.bon.android.util.AuthHelper;
import app.bon.android.util.BONErrorHandler;
import app.bon.android.util.ReportDialogs;
import app.bon.android.util.WebApi;
import app.util.tls.Result;

import org.json.JSONObject;

/**
 * Gets a feed item either from JSON handed in or by fetching it with feedId and feedOwnerId. The
 * parsed item goes on the activity, and then the comment load starts.
 */
class LoadFeedItemTask extends AsyncTask<Void, Void, Result<Void>> {

	/** Weak reference to the activity we're loading the feed for (so the activity can be garbage collected) */
	private WeakReference<Activity> activityRef;
	/** The activity calling the load task */
	final CommentActivity activity;
	/** The number of times this load operation had been retried */
	private int retryCount = 0;
	/** The feed id of the item to load */
	private String feedId;
	/** The owner id of the item to load */
	private String feedOwnerId;
	/** The feed item in json */
	private String itemJson;
	
	/**
	 * Create a new feed loading task for the given activity
	 * @param a the CommentActivity starting this
	 * @param context the context (activity) used for showing dialogs
	 * @param itemJson the feed item in json
	 */
	public LoadFeedItemTask(final CommentActivity a, final Activity context, final String itemJson) {
		super();
		this.activity = a;
		activityRef = new WeakReference<Activity>(context);
		this.itemJson = itemJson;
	}

	/**
	 * Create a new feed loading task for the given activity
	 * @param a the CommentActivity starting this
	 * @param context the context (activity) used for showing dialogs
	 * @param fid the feed id to load the feed for
	 * @param uid the owner id to load the feed for
	 */
	public LoadFeedItemTask(final CommentActivity a, final Activity context, final String fid, final String uid) {
		super();
		this.activity = a;
		activityRef = new WeakReference<Activity>(context);
		feedId = fid;
		feedOwnerId = uid;
	}

	/**
	 * Retry constructor
	 * @param a the activity that started this process
	 * @param task the task that is retrying the operation
	 */
	public LoadFeedItemTask(final CommentActivity a, final LoadFeedItemTask task) {
		super();
		this.activity = a;
		activityRef = task.activityRef;
		feedId = task.feedId;
		feedOwnerId = task.feedOwnerId;
		// itemJson is copied too. If an earlier attempt already fetched JSON, the retry parses
		// that JSON again and does not fetch.
		itemJson = task.itemJson;
		retryCount = task.retryCount;
	}
	
	/* (non-Javadoc)
	 * @see android.os.AsyncTask#doInBackground(Params[])
	 */
	@Override
	protected Result<Void> doInBackground(final Void... params) {
		Result<Void> result = null;
		if (activityRef != null) {
			Activity activity = activityRef.get();
			if (activity != null) {
				try {
					if (retryCount > 1) {
						//try to refresh authentication in case that is the issue
						AuthHelper.authenticate(activity, BON.getSessionUserId(), BON.getAuthToken(), false);
					}
					//get the basic feed information
					if (itemJson == null) {
						JSONObject detailsObj = WebApi.getFeed(feedId, feedOwnerId);
						itemJson = null;
						if (detailsObj != null) {
							// If the response or its result entry is missing, itemJson stays null.
							// Parsing then fails below and feedItem becomes null.
							if (detailsObj.has(BON.getResString(R.string.json_result))
										&& !detailsObj.isNull(BON.getResString(R.string.json_result))) {
								itemJson = detailsObj.optJSONObject(BON.getResString(R.string.json_result)).toString();
							}
						}
					}

					try {
						this.activity.feedItem = new JSONFeedItem(new JSONObject(itemJson));
					} catch (Exception e) {
						// A parse failure clears feedItem instead of failing the task, so the
						// handler can choose to retry.
						this.activity.feedItem = null;
					}
					// The ids are filled in from the parsed item when the task was built from
					// JSON. If feedItem is null here, the exception is caught and reported, and no
					// retry happens.
					if (feedId == null || feedOwnerId == null) {
						feedId = Long.toString(this.activity.feedItem.getId());
						feedOwnerId = Long.toString(this.activity.feedItem.getOwnerId());
					}
										
					result = new Result<Void>();
				} catch (final Exception e) {
					result = new Result<Void>(e);
				}
			} else {
				cancel(true);
			}
		} else {
			cancel(true);
		}
		return result;
	}
	
	@Override
	protected void onPostExecute(final Result<Void> result) {
		handleFeedItemResult(result);
	}

	/**
	 * Handle the result of getting details for the feed item
	 * @param result the result of the background task
	 */
	protected void handleFeedItemResult(final Result<Void> result) {
		if (!isCancelled()) {
			if (result.hasException()) {
				BONErrorHandler.reportError(Thread.currentThread(), result.getException());
			} else {
				// An adapter kept across a configuration change is reused, and its comments are
				// not reloaded.
				activity.adapter = (CommentListAdapter) activity.getLastNonConfigurationInstance();
                //reuse the adapter kept across a configuration change, if any
                if (activity.adapter != null) {
                	activity.views.commentList.setAdapter(activity.adapter);
                	activity.listLoader.finishLoading();
                } else {
					if (activityRef != null) {
						Activity activity = activityRef.get();
						if (activity != null) {
							if (this.activity.feedItem != null) {
								this.activity.pendingFlag = true;
								// Both ids must be numeric strings, or Long.parseLong throws.
								CommentActivity$LoadFeedComments task = new CommentActivity$LoadFeedComments(this.activity, activity, this.activity.listLoader, this.activity.views.commentList, Long.parseLong(feedId), Long.parseLong(feedOwnerId), this.activity.lastCommentId);
								task.execute();
							} else if (retryCount > BON.getIntegerRes(R.integer.def_num_retries)) {
								LoadFeedItemTask task = new LoadFeedItemTask(this.activity, this);
								RetryFeedItemListener reListener = new RetryFeedItemListener(this, task); 
								FinishFeedItemListener fiListener = new FinishFeedItemListener(this, activity); 
								ReportDialogs.showDialog(activity, BON.getResString(R.string.dialog_title_timeout), BON.getResString(R.string.dialog_timeout), BON.getResString(R.string.dialog_try_again), BON.getResString(R.string.dialog_cancel), reListener, fiListener, false);
				            } else {
								// This is incremented before the copy, so the new task carries the
								// raised count.
								retryCount++;
								LoadFeedItemTask task = new LoadFeedItemTask(this.activity, this);
								task.execute();
				            }
						}
					}
                }
			}
		}
	}
}
