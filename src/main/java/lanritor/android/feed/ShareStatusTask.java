/*
 * Shares a status into a feed owner's feed on a background thread while a spinner covers the
 * screen. A failed or unsuccessful attempt starts a copy of the task with a higher retry count.
 * Once the count passes the retry limit resource, a timeout dialog offers a further copy or a
 * cancel that hides the spinner. Success hides the spinner and shows a toast.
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

class ShareStatusTask extends AsyncTask<Void, Void, Result<Boolean>> {
	
	private WeakReference<Activity> activityRef;	// The activity containing the share
	private WeakReference<SpinnerOverlay> loaderRef;
	private long statusId;
	private long feedOwnerId;
	
	final oldFeedActivity feedActivity;
	
	/**
	 * Counts the attempts made so far in this chain. The retry constructor copies it, so automatic
	 * retries and dialog retries share one count.
	 */
	private int retryCount = 0;

	// Constructor
	public ShareStatusTask(oldFeedActivity feedActivity, Activity activity, SpinnerOverlay loader, long statusId, long feedOwnerId) {
		this.feedActivity = feedActivity;
		this.activityRef = new WeakReference<Activity>(activity);
		this.loaderRef = new WeakReference<SpinnerOverlay>(loader);
		this.statusId = statusId;
		this.feedOwnerId = feedOwnerId;
	}
	
	// Retry Constructor
	public ShareStatusTask(oldFeedActivity feedActivity, ShareStatusTask task) {
		this.feedActivity = feedActivity;
		this.activityRef = task.activityRef;
		this.loaderRef = task.loaderRef;
		this.statusId = task.statusId;
		this.feedOwnerId = task.feedOwnerId;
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
				// If the spinner is gone, the task is cancelled. A cancelled task reaches neither
				// the retries nor the success toast.
				cancel(true);
			}
		} else {
			cancel(true);
		}
	}
	
	@Override
	protected Result<Boolean> doInBackground(Void... unusedVoid) {
		
		// Get all of the references
		if (activityRef != null) {
			Activity activity = activityRef.get();
			if (activity != null) {
				try {
					// From the third attempt on (a count of 2 or more), the session is
					// authenticated again before the request is sent.
					if (retryCount > 1) {
						AuthHelper.authenticate(activity, BON.getSessionUserId(), BON.getAuthToken(), false);
					}
					JSONObject jObject = WebApi.shareFeed(statusId, feedOwnerId);
					
					boolean success = false;
					if (jObject != null) {
						// optBoolean yields false when the key is missing or is not a boolean, so
						// such a reply counts as a failed share and is retried.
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
	protected void onPostExecute(Result<Boolean> result) {
		if (!isCancelled() && activityRef != null && loaderRef != null) {
			Activity activity = activityRef.get();
			SpinnerOverlay loader = loaderRef.get();
			if (activity != null && loader != null) {
				if (result == null || !result.getValue()) {
					// Reached the autoretry limit - report the timeout, and let the user retry if they want
					if (retryCount > BON.getIntegerRes(R.integer.def_num_retries)) {
						// With a retry limit of 2, attempts run with counts 0, 1, 2 and 3 before
						// this dialog appears. The prepared retry keeps count 3, so if it fails
						// too, the dialog comes back at once.
						ShareStatusTask retry = new ShareStatusTask(feedActivity, this);
						RetryShareListener retryShareListener = new RetryShareListener(this, retry);
						CancelShareListener cancelShareListener = new CancelShareListener(this, loader);
						ReportDialogs.showTimeoutDialog(activity, BON.getResString(R.string.dialog_title_timeout),
								BON.getResString(R.string.dialog_timeout), BON.getResString(R.string.dialog_try_again),
								BON.getResString(R.string.dialog_cancel), retryShareListener,
								cancelShareListener, true);
					} else {
						// Retry the share
						retryCount++;
						// retryCount is raised on this task before the copy is made, so the copy
						// starts from the new count.
						new ShareStatusTask(feedActivity, this).execute();
					}
				} else {
					// Successful share
					loader.hide();
					ReportDialogs.showLongCenterToast("Status shared successfully");
				}
			}
		}
	}
}
