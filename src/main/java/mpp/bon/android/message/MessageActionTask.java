/*
 * The message is captured from the composer when the task is built and carried through every retry
 * copy, so later changes to composer.message do not alter what is retried. doInBackground maps the
 * action to one web API call and turns the success flag into the result; onPostExecute starts a
 * copy with the count raised. The chain does not check whether the screen is still open.
 */
package mpp.bon.android.message;

import android.app.Activity;
import android.os.AsyncTask;

import java.lang.ref.WeakReference;

import chat.android.BON;
import chat.android.R;
import app.android.json.JSONMessageItem;
import app.bon.android.util.AuthHelper;
import app.bon.android.util.WebApi;
import app.util.tls.Result;

import org.json.JSONObject;

/**
 * Applies one MessageAction to the message open in MessageComposeActivity. The screen usually
 * finishes right away, so a failure is retried up to the limit and then dropped silently.
 */
class MessageActionTask extends AsyncTask<Void, Void, Result<Boolean>> {
	final MessageComposeActivity composer;
	WeakReference<Activity> activityRef;
	final JSONMessageItem message;
	final MessageAction action;
	int retryCount = 0;

	public MessageActionTask(MessageComposeActivity composer, Activity activity, MessageAction action) {
		this.composer = composer;
		this.activityRef = new WeakReference<Activity>(activity);
		this.message = composer.message;
		this.action = action;
	}

	public MessageActionTask(MessageComposeActivity composer, MessageActionTask task) {
		this.composer = composer;
		this.activityRef = task.activityRef;
		this.message = task.message;
		this.action = task.action;
		this.retryCount = task.retryCount;
	}

	@Override
	protected Result<Boolean> doInBackground(Void... params) {
		Activity activity = activityRef.get();
		// No message or a collected activity cancels the task, which skips onPostExecute.
		if (activity == null || message == null) {
			cancel(true);
			return null;
		}
		try {
			// From the third attempt on, the session is signed in again first.
			if (retryCount > 1) {
				AuthHelper.authenticate(activity, BON.getSessionUserId(), BON.getAuthToken(), false);
			}
			long msgId = message.getMsgId();
			long iId = message.getInstanceId();
			// A message whose getUser is null throws here; the exception is caught and counts as a
			// failure.
			long userId = message.getUser().getId();
			boolean asRecipient = message.isAmRecipient();
			JSONObject result = null;
			switch (action) {
			case MARK_AS_READ:
				result = WebApi.readMessage(msgId, iId, userId);
				break;
			case MARK_AS_UNREAD:
				result = WebApi.unreadMessage(msgId, iId, userId);
				break;
			case SAVE:
				result = WebApi.saveMessage(msgId, iId, userId, asRecipient);
				break;
			case UNSAVE:
				result = WebApi.unsaveMessage(msgId, iId, userId, asRecipient);
				break;
			case RESTORE:
				result = WebApi.restoreMessage(msgId, iId, userId, asRecipient);
				break;
			case DELETE:
				result = WebApi.deleteMessage(msgId, iId, userId, asRecipient);
				break;
			}
			return new Result<Boolean>(result != null && result.optBoolean(BON.getResString(R.string.json_success)));
		} catch (Exception ex) {
			return new Result<Boolean>(ex);
		}
	}

	@Override
	protected void onPostExecute(Result<Boolean> result) {
		// Retries while the count is at most the limit: with a limit of 3, counts 0 to 4 give five
		// requests before the failure is dropped.
		if (!isCancelled() && (result.hasException() || !result.getValue())
				&& retryCount <= BON.getIntegerRes(R.integer.def_num_retries)) {
			retryCount++;
			new MessageActionTask(composer, this).execute();
		}
	}
}
