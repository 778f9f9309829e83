/*
 * Shares one feed status in the background while a spinner overlay covers the screen. onPreExecute
 * shows the overlay, doInBackground calls WebApi.shareFeed, and onPostExecute passes the Result to
 * handleResult. handleResult then confirms success, starts a fresh copy with a higher retry count,
 * or shows a retry dialog. The activity and overlay are held through weak references that the
 * copies share, so once either is collected the chain stops quietly.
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

class ShareStatusTask2 extends AsyncTask<Void, Void, Result<Boolean>> {
	private WeakReference<Activity> activityRef;
	private WeakReference<SpinnerOverlay> loaderRef;
	private long statusId;
	private long ownerId;
	final BaseFeedActivity feedActivity;
	/**
	 * Counts the automatic attempts already made; copies inherit it, and it decides both
	 * re-authentication and when the dialog appears.
	 */
	private int retryCount = 0;
	
	public ShareStatusTask2(BaseFeedActivity feedActivity, Activity activity, SpinnerOverlay loader, long statusId, long ownerId) {
		this.feedActivity = feedActivity;
		activityRef = new WeakReference<Activity>(activity);
		loaderRef = new WeakReference<SpinnerOverlay>(loader);
		this.statusId = statusId;
		this.ownerId = ownerId;
	}
	
	/**
	 * An AsyncTask runs only once, so each retry needs a new instance carrying the same target,
	 * references and count.
	 */
	public ShareStatusTask2(BaseFeedActivity feedActivity, ShareStatusTask2 old) {
		this.feedActivity = feedActivity;
		activityRef = old.activityRef;
		loaderRef = old.loaderRef;
		statusId = old.statusId;
		ownerId = old.ownerId;
		retryCount = old.retryCount;
	}
	
	@Override
	protected void onPreExecute() {
		if (loaderRef == null) {
			// After a cancel, onCancelled replaces onPostExecute, so no retry chain starts without
			// an overlay.
			cancel(true);
		} else {
			SpinnerOverlay loader = loaderRef.get();
			if (loader == null) {
				cancel(true);
			} else {
				loader.setBackgroundEnabled(false);
				loader.show();
			}
		}		
	}

	@Override
	protected Result<Boolean> doInBackground(Void... arg0) {
		final Activity activity;
		Result<Boolean> result = null;
		if (activityRef == null) {
			cancel(true);
		} else {
			activity = activityRef.get();
			if (activity == null) {
				cancel(true);
			} else {
				try {
					// From the third attempt on (a count of 2 or more), the session is
					// re-authenticated before sharing.
					if (retryCount > 1) {
						AuthHelper.authenticate(activity, BON.getSessionUserId(), BON.getAuthToken(), false);
					}
					JSONObject json = WebApi.shareFeed(statusId, ownerId);
					// Success needs a non-null reply whose success flag is true; a missing flag
					// counts as false.
					boolean success = json != null && json.optBoolean(BON.getResString(R.string.json_success));
					result = new Result<Boolean>(success);
				} catch (Exception e) {
					result = new Result<Boolean>(e);
				}
			}
		}
		return result;
	}

	@Override
	protected void onPostExecute(Result<Boolean> result) {
		handleResult(result);
	}
	
	protected void handleResult(Result<Boolean> result) {
		if (isCancelled() || activityRef == null || loaderRef == null) {
			return;
		}
		Activity activity = activityRef.get();
		SpinnerOverlay loader = loaderRef.get();
		if (activity == null || loader == null) {
			return;
		} else if (result != null && result.getValue()) {
			loader.hide();
			ReportDialogs.showLongCenterToast("Status shared successfully");
		} else if (retryCount > BON.getIntegerRes(R.integer.def_num_retries)) {
			ShareStatusTask2 nextShare = new ShareStatusTask2(feedActivity, this);
			RetryClickListener2 onRetry = new RetryClickListener2(this, nextShare);
			DismissCancelListener onRejectRetry = new DismissCancelListener(this, loader);
			ReportDialogs.showRetryDialog(activity, 
			                      		  BON.getResString(R.string.dialog_title_timeout),
			                              BON.getResString(R.string.dialog_timeout),
			                              BON.getResString(R.string.dialog_try_again),
			                              BON.getResString(R.string.dialog_cancel),
			                              onRetry, onRejectRetry, true);								
		} else {
			// The increment also changes this task, and the copy made next takes the new value.
			retryCount++;
			new ShareStatusTask2(feedActivity, this).execute();
		}
	}

}
