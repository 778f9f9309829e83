package mpp.bon.android.comment;

import android.app.Activity;
import android.os.AsyncTask;

import java.lang.ref.WeakReference;

import chat.android.BON;
import chat.android.R;
import app.bon.android.util.AuthHelper;
import app.bon.android.util.BONErrorHandler;
import app.bon.android.util.ReportDialogs;
import app.bon.android.util.WebApi;
import app.util.tls.Result;

import org.json.JSONObject;

/**
 * Likes one comment in the background. Execute with the feed id then the comment id. The result
 * holds SUCCESS, ALREADY_LIKE or TIMEOUT, or the exception that stopped the call.
 */
public class LikeCommentTask extends AsyncTask<String, Void, Result<LikeResult>> {

	/** Weak reference to the activity used for dialogs (so the activity can be garbage collected) */
	WeakReference<Activity> activityRef;
	/** The activity calling the like task */
	final CommentActivity activity;
	/** The number of times this operation had been retried */
	private int retryCount = 0;
	/** The feed id for the item being liked */
	String feedId;
	/** The user id of the feed item's owner */
	String feedOwnerId;
	
	/**
	 * Create a new like task from the given activity
	 * @param a the CommentActivity starting this
	 * @param context the context (activity) used for showing dialogs
	 */
	public LikeCommentTask(final CommentActivity a, final Activity context) {
		super();
		this.activity = a;
		this.activityRef = new WeakReference<Activity>(context);
	}

	/**
	 * Retry constructor
	 * @param a the activity that started this process
	 * @param task the task that is retrying the operation
	 */
	public LikeCommentTask(final CommentActivity a, final LikeCommentTask task) {
		super();
		this.activity = a;
		this.activityRef = task.activityRef;
		// Only the retry count is carried over. The feed and comment ids are not copied; each
		// retry gets them again as execute arguments.
		retryCount = task.retryCount;
	}
	
	/* (non-Javadoc)
	 * @see android.os.AsyncTask#doInBackground(Params[])
	 */
	@Override
	protected Result<LikeResult> doInBackground(final String... inputs) {
		Result<LikeResult> result = null;
		if (activityRef != null) {
			Activity activity = activityRef.get();
			if (activity != null) {
				try {
					// Authentication is refreshed only from the third attempt on, once retryCount
					// is 2 or more.
					if (retryCount > 1) {
						//try to refresh authentication in case that is the issue
						AuthHelper.authenticate(activity, BON.getSessionUserId(), BON.getAuthToken(), false);
					}
					//do the like
					feedId = inputs[0];
					feedOwnerId = inputs[1];
					JSONObject obj = WebApi.likeFeed(feedId, feedOwnerId);
					LikeResult r;
					try {
						// A response without the success flag counts as false, so it is reported
						// as already liked.
						boolean status = obj.optBoolean(BON.getResString(R.string.json_success), false);
						r = (status ? LikeResult.SUCCESS : LikeResult.ALREADY_LIKE);
					} catch (Exception e) {
						// A response that cannot be read, including a null one, becomes TIMEOUT so
						// that it goes down the retry path.
						r = LikeResult.TIMEOUT;
					}
					result = new Result<LikeResult>(r);
				} catch (final Exception e) {
					result = new Result<LikeResult>(e);
				}
			} else {
				// With the activity gone the task is cancelled, so onPostExecute is not called
				// with the null result.
				cancel(true);
			}
		} else {
			cancel(true);
		}
		return result;
	}
	
	@Override
	protected void onPostExecute(final Result<LikeResult> result) {
		handleLikeResult(result);
	}

	/**
	 * Handle the result of the like operation
	 * @param likResult the result of the background task
	 */
	protected void handleLikeResult(final Result<LikeResult> likResult) {
		if (!isCancelled()) {
			if (likResult.hasException()) {
				BONErrorHandler.reportError(Thread.currentThread(), likResult.getException());
			} else {
				if (activityRef != null) {
					Activity activity = activityRef.get();
					if (activity != null) {
						switch (likResult.getValue()) {
							case SUCCESS:
								if (this.activity.feedItem != null) {
									// The like count is bumped locally rather than read back from
									// the server.
									int newLike = (int)this.activity.feedItem.getLikeCount() ;
									this.activity.feedItem.setLikeCount(++newLike);
									this.activity.feedItem.setSponsored(true);
									ReportDialogs.showToast("You like this");
								}
								break;
							case ALREADY_LIKE:
								ReportDialogs.showToast("You already like this");
						 		break;
							case TIMEOUT:
								// Retries happen silently until the count passes def_num_retries,
								// then the user is asked. With a limit of 3, counts 0 to 3 retry
								// on their own and count 4 shows the dialog. Dialog retries keep
								// that count, so each further timeout asks again.
								if (retryCount > BON.getIntegerRes(R.integer.def_num_retries)) {
									LikeCommentTask task = new LikeCommentTask(this.activity, this);
									RetryLikeListener reListener = new RetryLikeListener(this, task); 
									ReportDialogs.showDialog(activity, BON.getResString(R.string.dialog_title_timeout), BON.getResString(R.string.dialog_timeout), BON.getResString(R.string.dialog_try_again), BON.getResString(R.string.dialog_cancel), reListener, null, true);
					            } else {
									// This is incremented before the copy, so the new task starts
									// with the raised count.
									retryCount++;
									LikeCommentTask task = new LikeCommentTask(this.activity, this);
									task.execute(new String[]{feedId, feedOwnerId});
					            }
						 		break;
						}
					}
				}
			}
		}
	}
}
