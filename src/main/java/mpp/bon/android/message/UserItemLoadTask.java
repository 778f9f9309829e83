/*
 * Adds a recipient to the composer, fetching the user's basic details when no image URL is known.
 * doInBackground stores the parsed user in composer.userItem and takes the image URL from it, and
 * onPostExecute then adds the recipient. On failure it starts a retry task that copies the id, URL
 * and retry count.
 */
package mpp.bon.android.message;

import android.app.Activity;
import android.os.AsyncTask;

import java.lang.ref.WeakReference;

import chat.android.BON;
import chat.android.R;
import app.android.json.JSONUserItem;
import app.bon.android.util.AuthHelper;
import app.bon.android.util.WebApi;
import app.util.tls.Result;

import org.json.JSONObject;

/**
 * Adds one recipient to the composer and looks up its details from the server only when no image
 * URL was given.
 */
class UserItemLoadTask extends AsyncTask<Void, Void, Result<Boolean>> {
	final MessageComposeActivity composer;
	WeakReference<Activity> activityRef;
	long userId;
	String imageUrl;
	int retryCount = 0;

	public UserItemLoadTask(MessageComposeActivity composer, Activity activity, long id, String imageUrl) {
		this.composer = composer;
		this.activityRef = new WeakReference<Activity>(activity);
		this.userId = id;
		this.imageUrl = imageUrl;
	}

	public UserItemLoadTask(MessageComposeActivity composer, UserItemLoadTask task) {
		this.composer = composer;
		this.activityRef = task.activityRef;
		this.userId = task.userId;
		this.imageUrl = task.imageUrl;
		this.retryCount = task.retryCount;
	}

	@Override
	protected void onPreExecute() {
		// A non-empty image URL skips the network entirely: the recipient is added and the task is
		// cancelled.
		if (imageUrl != null && imageUrl.length() != 0) {
			composer.addRecipient(imageUrl, userId);
			// After the add, if recipientsLayout holds more than one child, the child at position
			// 1 is removed; onPostExecute repeats this step after its own add.
			if (composer.recipientsLayout.getChildCount() > 1) {
				composer.recipientsLayout.removeViewAt(1);
			}
			cancel(true);	
		}
	}

	@Override
	protected Result<Boolean> doInBackground(Void... params) {
		if (activityRef != null) {
			Activity activity = activityRef.get();
			if (activity != null) {
				try {
					boolean result = false;
					// Re-authenticate after repeated failures
					if (retryCount > 1) {
						AuthHelper.authenticate(activity, BON.getSessionUserId(), BON.getAuthToken(), false);
					}
					JSONObject resultJson = WebApi.getUserBasic(userId);
					// Parsing failures, including one caused by a null response, are swallowed
					// here, so result stays false and the task is retried instead of reporting an
					// exception.
					try {
						composer.userItem = new JSONUserItem(
								resultJson.getJSONObject(BON.getResString(R.string.json_result)));
						imageUrl = composer.userItem.getImage().getUrl();
						result = true;
					} catch (Exception ex) {
					}
					return new Result<Boolean>(result);
				} catch (Exception ex) {
					// Only errors from re-authentication or from the request itself reach this
					// outer catch.
					return new Result<Boolean>(ex);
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
		if (!isCancelled()) {
			if (!result.hasException() && result.getValue()) {
				composer.addRecipient(imageUrl, userId);
				if (composer.recipientsLayout.getChildCount() > 1) {
					composer.recipientsLayout.removeViewAt(1);
				}
			} else if (retryCount <= BON.getIntegerRes(R.integer.def_num_retries)) {
				// With a limit of 1, attempts run with counts 0, 1 and 2, and only the attempt
				// with count 2 re-authenticates.
				retryCount++;
				new UserItemLoadTask(composer, this).execute();
			}
		}
	}
}
