/*
 * Each attempt is a separate task, since an AsyncTask runs only once: on failure onPostExecute
 * raises the count and executes a copy. The spinner overlay is shown in every onPreExecute and
 * hidden only on success or after the last failure, so it stays up across retries. On success the
 * message is stored on the composer before the layout is updated for the mode.
 */
package mpp.bon.android.message;

import android.app.Activity;
import android.os.AsyncTask;

import java.lang.ref.WeakReference;

import chat.android.BON;
import chat.android.R;
import app.android.json.JSONMessageItem;
import app.bon.android.util.AuthHelper;
import app.bon.android.util.ReportDialogs;
import app.bon.android.util.SpinnerOverlay;
import app.bon.android.util.WebApi;
import app.util.tls.Result;

import org.json.JSONObject;

/**
 * Loads the message that MessageComposeActivity was opened for by id, then lays the screen out
 * for its mode. Failures are retried up to the limit; after that an error closes the screen.
 */
class LoadMessageTask extends AsyncTask<Void, Void, Result<JSONMessageItem>> {
	final MessageComposeActivity composer;
	WeakReference<Activity> activityRef;
	SpinnerOverlay mask;
	long messageId, instanceId, senderId;
	boolean asRecipient, isDeleted;
	int retryCount = 0;

	public LoadMessageTask(MessageComposeActivity composer, Activity activity, SpinnerOverlay mask, long messageId, long instanceId,
			boolean asRecipient, boolean isDeleted, long senderId) {
		this.composer = composer;
		this.activityRef = new WeakReference<Activity>(activity);
		this.mask = mask;
		this.messageId = messageId;
		this.instanceId = instanceId;
		this.asRecipient = asRecipient;
		this.isDeleted = isDeleted;
		this.senderId = senderId;
	}

	/**
	 * Copies every request parameter and the retry count; the activity is read from the old weak
	 * reference, so a collected activity makes the copy cancel itself.
	 */
	public LoadMessageTask(MessageComposeActivity composer, LoadMessageTask task) {
		this(composer, task.activityRef.get(), task.mask, task.messageId, task.instanceId, task.asRecipient, task.isDeleted, task.senderId);
		this.retryCount = task.retryCount;
	}

	@Override
	protected void onPreExecute() {
		if (mask != null) {
			mask.show();
		}
	}

	@Override
	protected Result<JSONMessageItem> doInBackground(Void... params) {
		Activity activity = activityRef.get();
		if (activity == null) {
			cancel(true);
			return null;
		}
		try {
			// Attempts three onward sign in again before fetching.
			if (retryCount > 1) {
				AuthHelper.authenticate(activity, BON.getSessionUserId(), BON.getAuthToken(), false);
			}
			JSONObject json = WebApi.getMessage(messageId, instanceId, asRecipient, isDeleted, senderId);
			JSONMessageItem item = (json == null) ? null : new JSONMessageItem(json);
			// A reply that parses but has no positive message id counts as a failure and is
			// retried like an exception.
			return new Result<JSONMessageItem>(item != null && item.getMsgId() > 0 ? item : null);
		} catch (Exception ex) {
			return new Result<JSONMessageItem>(ex);
		}
	}

	@Override
	protected void onPostExecute(Result<JSONMessageItem> result) {
		Activity activity = activityRef.get();
		if (isCancelled() || activity == null || activity.isFinishing()) {
			return;
		}
		if (!result.hasException() && result.getValue() != null) {
			if (mask != null) {
				mask.hide();
			}
			composer.message = result.getValue();
			composer.updateLayoutForMode();
		} else if (retryCount < BON.getIntegerRes(R.integer.def_num_retries)) {
			retryCount++;
			new LoadMessageTask(composer, this).execute();
		} else {
			if (mask != null) {
				mask.hide();
			}
			ReportDialogs.showErrorDialog(activity, "An error has occurred while loading this message. Please try again later.",
					new ComposeFinishListener(composer));
		}
	}
}
