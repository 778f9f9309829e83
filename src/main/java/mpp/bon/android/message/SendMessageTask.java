/*
 * Sends the composed message, or holds it when a captcha is required. onPreExecute checks the
 * stored pong, decides whether a captcha is needed, reads the valid hash and records the message
 * in the sending database to get its messageId. doInBackground passes all of that to
 * composer.doSendMessage unless the message is held. onPostExecute hides the keyboard and finishes
 * the composer on success, or starts a retry task.
 */
package mpp.bon.android.message;

import android.app.Activity;
import android.os.AsyncTask;
import android.view.View;

import java.lang.ref.WeakReference;

import chat.android.BON;
import chat.android.MessageKind;
import chat.android.R;
import app.util.tls.Result;

class SendMessageTask extends AsyncTask<Void, Void, Result<Boolean>> {
	private WeakReference<Activity> activityRef;
	private WeakReference<View> viewRef;
	long messageId;
	String pongHash;
	final MessageComposeActivity composer;
	int retryCount = 0;
	boolean hasValidPong = false;
	boolean captchaRequired = false;

	public SendMessageTask(MessageComposeActivity composer, Activity activity, View view) {
		this.composer = composer;
		this.activityRef = new WeakReference<Activity>(activity);
		this.viewRef = new WeakReference<View>(view);
	}

	/**
	 * A retry shares the weak references and the retry count; captchaRequired, hasValidPong and
	 * messageId are recomputed in onPreExecute.
	 */
	public SendMessageTask(MessageComposeActivity composer, SendMessageTask task) {
		this.composer = composer;
		this.activityRef = task.activityRef;
		this.viewRef = task.viewRef;
		this.retryCount = task.retryCount;
	}

	@Override
	protected void onPreExecute() {
		if (this.activityRef != null) {
			Activity activity = activityRef.get();
			if (activity != null) {
				hasValidPong = BON.getSendingDbHelper().expireAndCheckPong();
				// With a valid pong the flag keeps its current value; only without one is it
				// read from the helper.
				captchaRequired = hasValidPong ? captchaRequired : BON.getSendingDbHelper().hasRecentUnsent();
				// pongHash, and later the GCM token, are sent only with a valid pong; otherwise
				// both go as null.
				pongHash = hasValidPong ? BON.getSendingDbHelper().getValidHash() : null;
				messageId =  BON.getSendingDbHelper().insertSendingByType(MessageKind.MESSAGE, BON.getGcmToken(),
						composer.buildMessageJson().toString());
				// A held message is stored as pending: processPending asks for a pong, which sends it.
				if (captchaRequired) {
					BON.getSendingDbHelper().setResendById(messageId, 1);
				}

			} else {
				cancel(true);
			}
		} else {
			cancel(true);
		}
	}

	@Override
	protected Result<Boolean> doInBackground(Void... params) {
		try {
			boolean result = false;

			// A held message counts as success, so onPostExecute closes the composer without any
			// network call.
			if (captchaRequired) {
				result = true;
			} else {
				if (activityRef != null) {
					Activity activity = activityRef.get();
					if (activity != null) {
						composer.doSendMessage(activity, composer.recipients, composer.bodyText.getText().toString(),
								hasValidPong ? pongHash : null,
								hasValidPong ? BON.getGcmToken() : null,
								messageId);
						result = true;
					} else {
						cancel(true);
					}
				} else {
					cancel(true);
				}
			}
			return new Result<Boolean>(result);
		} catch (Exception ex) {
			// An exception from sending is wrapped in the Result, so onPostExecute can retry
			// instead of the task failing.
			return new Result<Boolean>(ex);
		}
	}

	@Override
	protected void onPostExecute(Result<Boolean> result) {
		if (!isCancelled()) {
			if (activityRef != null) {
				if (viewRef != null) {
					Activity activity = activityRef.get();
					View view = viewRef.get();
					if (activity != null) {
						if (!result.hasException() && result.getValue()) {
							composer.doHideKeyboard(view);
							composer.finishWithRefresh(true);
						} else if (retryCount <= BON.getIntegerRes(R.integer.def_num_retries)) {
							// A failure within def_num_retries starts a new task from this one,
							// and it runs onPreExecute again, so the pong and captcha checks are
							// repeated. With a limit of 2, attempts with counts 0, 1, 2 and 3 run
							// before giving up.
							retryCount++;
							new SendMessageTask(composer, this).execute();
						}
					}
				}
			}
		}
	}
}
