/*
 * Unblocks a user on a background thread while a spinner covers the screen, then refreshes the
 * feed when the server reports success. A failed or unsuccessful attempt starts a copy of the task
 * that carries the retry count. Once the count passes the retry limit resource, a timeout dialog
 * offers a retry or a cancel that hides the spinner.
 */
package lanritor.android.feed;

import android.app.Activity;
import android.os.AsyncTask;

import java.lang.ref.WeakReference;

import chat.android.BON;
import chat.android.R;
import app.bon.android.util.AuthHelper;
import app.bon.android.util.ReportDialogs;
import app.bon.android.util.SpinnerOverlay;
import app.bon.android.util.WebApi;
import app.util.tls.Result;

import org.json.JSONObject;

class UnblockUserTask extends AsyncTask<Void, Void, Result<Boolean>>
{
	
	private WeakReference<Activity> activityRef;	// The activity containing the block
	private WeakReference<SpinnerOverlay> loaderRef;
	private long userId;
	
	final oldFeedActivity feedActivity;
	
	/**
	 * Shared across the retry chain through the retry constructor. It controls both
	 * re-authentication and when the dialog replaces automatic retries.
	 */
	private int retryCount = 0;

	// Constructor
	public UnblockUserTask(oldFeedActivity feedActivity, Activity activity, SpinnerOverlay loader, long userId)
	{
		this.feedActivity = feedActivity;
		this.activityRef = new WeakReference<Activity>(activity);
		this.loaderRef = new WeakReference<SpinnerOverlay>(loader);
		this.userId = userId;
	}
	
	// Retry Constructor
	public UnblockUserTask(oldFeedActivity feedActivity, UnblockUserTask task)
	{
		this.feedActivity = feedActivity;
		this.activityRef = task.activityRef;
		this.loaderRef = task.loaderRef;
		this.userId = task.userId;
		// Copying the count keeps the chain bounded. A fresh task built with the first constructor
		// would start again from 0.
		this.retryCount = task.retryCount;
	}
	
	@Override
	protected void onPreExecute() {
		if (loaderRef != null) {
			SpinnerOverlay loader = loaderRef.get();
			if (loader != null) {
				loader.setBackgroundEnabled(false);
				loader.show();
			} else {
				// A missing spinner cancels the task, so no retry, dialog or feed refresh follows.
				cancel(true);
			}
		} else {
			cancel(true);
		}
	}
	
	@Override
	protected Result<Boolean> doInBackground(Void... values)
	{
		// Get all of the references
		if (activityRef != null) {
			Activity activity = activityRef.get();
			if (activity != null) {
				try {
					if (retryCount > 1) {
						// Attempts with a count of 2 or more authenticate the session again first.
						AuthHelper.authenticate(activity, BON.getSessionUserId(), BON.getAuthToken(), false);
					}
					JSONObject jObject = WebApi.doUnblockUser(userId);
					boolean success = false;
					if (jObject != null) {
						// A reply without a boolean success value counts as a failure.
						success = jObject.optBoolean(BON.getResString(R.string.json_success));
					}
					return new Result<Boolean>(success);
				} catch (Exception e) {
					return new Result<Boolean>(e);
				}
			} else {
				cancel(true);
			}
		} else {
			cancel(true);
		}
		return null;
	}
	
	@Override
	protected void onPostExecute(Result<Boolean> result)
	{
		if (!isCancelled() && activityRef != null && loaderRef != null) {
			Activity activity = activityRef.get();
			SpinnerOverlay loader = loaderRef.get();
			if (activity != null && loader != null) {
				// A null result, or a value that is not exactly true (null included), counts as a
				// failure. With a limit of 1, counts 0, 1 and 2 are tried before the dialog is
				// shown.
				if (result == null || !Boolean.TRUE.equals(result.getValue())) {
					// Reached the autoretry limit - report the timeout, and let the user retry if they want
					if (retryCount > BON.getIntegerRes(R.integer.def_num_retries)) {
						UnblockUserTask retry = new UnblockUserTask(feedActivity, this);
						RetryUnblockListener retryUnblockListener = new RetryUnblockListener(this, retry);
						CancelUnblockListener cancelUnblockListener = new CancelUnblockListener(this, loader);
						ReportDialogs.showTimeoutDialog(activity, BON.getResString(R.string.dialog_title_timeout),
								BON.getResString(R.string.dialog_timeout), BON.getResString(R.string.dialog_try_again),
								BON.getResString(R.string.dialog_cancel), retryUnblockListener,
								cancelUnblockListener, true);
					} else {
						// Retry the unblock
						retryCount++;
						// The count is raised before the copy is built, so the new task inherits
						// it.
						new UnblockUserTask(feedActivity, this).execute();
					}
				} else {
					// Successful unblock, so refresh the feed
					feedActivity.refreshFeed(true);
				}
			}
		}
	}
}
