package mpp.bon.android.comment;

import android.app.Activity;
import android.os.AsyncTask;
import android.widget.ListView;

import java.lang.ref.WeakReference;

import chat.android.BON;
import chat.android.R;
import app.android.json.JSONCommentItem;
import app.android.json.JSONCommentListItem;
import app.android.json.JSONListItem;
import app.bon.android.util.AuthHelper;
import app.bon.android.util.BONErrorHandler;
import app.bon.android.util.ReportDialogs;
import app.bon.android.util.WebApi;
import app.util.tls.Result;

import org.json.JSONObject;

/**
 * Loads the next page of comments. Execute with feed id, comment id, cursor and limit, all
 * strings. The limit must parse as a number.
 */
class LoadMoreCommentsTask extends AsyncTask<String, Void, Result<JSONCommentListItem>> {

	/** Weak reference to the activity we're loading the feed comments for (so the activity can be garbage collected) */
	WeakReference<Activity> activityRef;
	/** Weak reference to the ListView we're loading the comments into */
	WeakReference<ListView> listRef;
	/** The activity calling the load task */
	final CommentActivity activity;
	/** The number of times this load operation had been retried */
	private int retryCount = 0;
	/** The number of comments loaded */
	private int loadedCount = 0;
	/** The feed id this is for */
	String feedId;
	/** The user id of the feed item's owner */
	String feedOwnerId;
	/** The cursor to use when loading more comments. */
	String cursor;
	/** The limit to use when loading more comments. */
	String limit;
	
	/**
	 * Create a new loading task for the given activity
	 * @param a the CommentActivity starting this
	 * @param context the context (activity) used for showing dialogs
	 * @param lv the ListView loading the comments into
	 */
	public LoadMoreCommentsTask(final CommentActivity a, final Activity context, final ListView lv) {
		super();
		this.activity = a;
		activityRef = new WeakReference<Activity>(context);
		listRef = new WeakReference<ListView>(lv);
	}

	/**
	 * Retry constructor
	 * @param a the activity that started this process
	 * @param task the task that is retrying the operation
	 */
	public LoadMoreCommentsTask(final CommentActivity a, final LoadMoreCommentsTask task) {
		super();
		this.activity = a;
		this.activityRef = task.activityRef;
		this.listRef = task.listRef;
		// The ids, cursor and limit are not copied; each retry gets them again as execute
		// arguments.
		this.retryCount = task.retryCount;
	}
	
	/* (non-Javadoc)
	 * @see android.os.AsyncTask#onPreExecute()
	 */
	@Override
	protected void onPreExecute() {
		if (listRef != null) {
			ListView list = listRef.get();
			if (list != null) {
				if (activity.adapter != null) {
					// Marks the list as loading. Only a page that loads successfully clears this
					// mark.
					list.setTag(R.string.tag_loading, true);
					int last = activity.adapter.getCount() - 1;
					// Adds one empty placeholder at the end unless the last item already is one.
					// The adapter must hold at least one item.
					if (!((JSONCommentItem)activity.adapter.getItem(last)).isEmptyPlaceholder()) {
						JSONCommentItem loadMoreItem = new JSONCommentItem();
						activity.adapter.addItem(loadMoreItem);
					}
				} else {
					// Without an adapter, list or activity the task is cancelled and nothing is
					// requested.
					cancel(true);
				}
			} else {
				cancel(true);
			}
		} else {
			cancel(true);
		}
	}
	
	/* (non-Javadoc)
	 * @see android.os.AsyncTask#doInBackground(Params[])
	 */
	@Override
	protected Result<JSONCommentListItem> doInBackground(final String... inputs) {
		Result<JSONCommentListItem> result = null;
		if (activityRef != null) {
			Activity activity = activityRef.get();
			if (activity != null) {
				try {
					// Authentication is refreshed only from the third attempt on.
					if (retryCount > 1) {
						//try to refresh authentication in case that is the issue
						AuthHelper.authenticate(activity, BON.getSessionUserId(), BON.getAuthToken(), false);
					}
					feedId = inputs[0];
					feedOwnerId = inputs[1];
					cursor = inputs[2];
					limit = inputs[3];
					
					//load the next page of comments
					JSONObject obj = WebApi.getFeedComments(feedId, feedOwnerId, cursor, limit);
					// A null response gives a null value, which takes the retry path in the
					// handler.
					JSONCommentListItem details = obj != null ? new JSONCommentListItem(obj) : null;

					result = new Result<JSONCommentListItem>(details);
				} catch (final Exception e) {
					result = new Result<JSONCommentListItem>(e);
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
	protected void onPostExecute(final Result<JSONCommentListItem> result) {
		handleMoreCommentsResult(result);
	}

	/**
	 * Handle the result of loading the comments for this feed item
	 * @param result the result of the background (in a Result object)
	 */
	protected void handleMoreCommentsResult(final Result<JSONCommentListItem> result) {
		if (!isCancelled()) {
			if (result.hasException()) {
				BONErrorHandler.reportError(Thread.currentThread(), result.getException());
			} else {
				if (listRef != null && activityRef != null) {
					ListView list = listRef.get();
					Activity activity = activityRef.get();
					if (list != null && activity != null) {
						if (result.getValue() != null) {
							//keep track of the number of loaded comments
							JSONCommentListItem details = result.getValue();
							if (details != null && details.getComments() != null) {
								loadedCount = details.getComments().size();
							}
							// A short page means there is nothing more to load. For example, with
							// a limit of "20" and 12 comments returned, the placeholders are
							// stripped.
							if (loadedCount < Long.valueOf(limit)) {
								list.setTag(R.string.tag_hasMoreComments, false);
								try {
									//remove all the empty objects at the end
									while (this.activity.adapter.getCount() > 0 && ((CommentListAdapter)this.activity.adapter).getItem(this.activity.adapter.getCount() - 1).isEmptyPlaceholder()) {
										this.activity.adapter.removeItem((JSONListItem)this.activity.adapter.getItem(this.activity.adapter.getCount() - 1));
									}
								} catch (Exception e) {
									//do nothing
								}
							} else {
								list.setTag(R.string.tag_hasMoreComments, true);
							}

							//insert all of the comments
							for (int i = 0; i < details.getComments().size(); i++) {
								// Inserts at count minus two while more pages follow. For example,
								// with 10 items the index is 8. After a short page the placeholders
								// are gone, so comments go at the end. The sort below sets the
								// final order anyway.
								int index = loadedCount < Long.valueOf(limit) ? this.activity.adapter.getCount() : this.activity.adapter.getCount() - 2;
								this.activity.adapter.insert(details.getComments().get(i), index);
							}
							
							//sort the comments
							this.activity.adapter.sort(new JSONCommentItem());
							
							//set that we are not loading any more
							list.setTag(R.string.tag_loading, false);
						} else if (result.getValue() == null) {
							//nothing was loaded, so retry or ask the user
							 if (retryCount > BON.getIntegerRes(R.integer.def_num_retries)) {
									LoadMoreCommentsTask task = new LoadMoreCommentsTask(this.activity, this);
									RetryMoreCommentsListener reListener = new RetryMoreCommentsListener(this, task); 
									FinishMoreCommentsListener fiListener = new FinishMoreCommentsListener(this, activity); 
									// On the choice dialog, cancel closes the activity.
									ReportDialogs.showChoiceDialog(activity, BON.getResString(R.string.dialog_title_timeout), BON.getResString(R.string.dialog_try_again), BON.getResString(R.string.dialog_cancel), reListener, fiListener);
						    } else {
									retryCount++;
									LoadMoreCommentsTask task = new LoadMoreCommentsTask(this.activity, this);
									task.execute(new String[]{this.feedId, feedOwnerId, cursor, limit});
						    }	
						}
					}
				}
			}
		}
	}
}
