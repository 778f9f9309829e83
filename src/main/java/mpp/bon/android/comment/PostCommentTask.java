package mpp.bon.android.comment;

import android.app.Activity;
import android.os.AsyncTask;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.lang.ref.WeakReference;

import chat.android.BON;
import chat.android.R;
import app.bon.android.util.AuthHelper;
import app.bon.android.util.BONErrorHandler;
import app.bon.android.util.ReportDialogs;
import app.bon.android.util.SpinnerOverlay;
import app.bon.android.util.WebApi;
import app.util.tls.Result;

import org.json.JSONObject;

/**
 * Async task for posting a comment to server
 *
 */
class PostCommentTask extends AsyncTask<String, Void, Result<Boolean>> {

	/**
	 * This is a strong reference, used for photoQueue and for starting follow-up tasks. The weak
	 * references guard only the views and the separately passed activity.
	 */
	final CommentActivity activity;
	
	private WeakReference<Activity> activityRef;
	private WeakReference<ListView> listRef;
	private WeakReference<SpinnerOverlay> progressRef;
	private WeakReference<EditText> textRef;
	private WeakReference<SpinnerOverlay> sendProgressRef;
	private WeakReference<LinearLayout> layoutRef;
	
	/**
	 * The retry count is carried into each retry task. It triggers re-authentication once it
	 * exceeds 1 and ends retries once it exceeds def_num_retries.
	 */
	private int retryCount = 0;
	private String feedId;
	private String commentText;
	private String feedOwnerId;
	
	/**
	 * Copy constructor used for retries
	 * @param activity
	 * @param prevTask
	 */
	public PostCommentTask(CommentActivity activity, PostCommentTask prevTask) {
		// Shares the same weak references and retry count. feedId, feedOwnerId and commentText come
		// back in through the execute parameters.
		this.activity = activity;
		activityRef = prevTask.activityRef;
		listRef = prevTask.listRef;
		this.textRef = prevTask.textRef;
		progressRef = prevTask.progressRef;
		sendProgressRef = prevTask.sendProgressRef;
		layoutRef = prevTask.layoutRef;
		retryCount = prevTask.retryCount;
	}
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see android.os.AsyncTask#onPreExecute()
	 */
	@Override
	protected void onPreExecute() {
		// If the input box or send spinner has been collected, the task cancels before posting.
		if (textRef != null && sendProgressRef != null) {
			EditText text = textRef.get();
			SpinnerOverlay sendProgress = sendProgressRef.get();
			// clearInput(false) keeps the photo queue so the attached photo can still be sent.
			if (text != null && sendProgress != null) {
				//Clear the comment input box
				clearInput(false);
				
				//Show the sending spinner
				sendProgress.show();
			} else {
				this.cancel(true);
			}
		} else {
			this.cancel(true);
		}
	}
	
	/**
	 * Constructor
	 * @param activity
	 * @param activityRef
	 * @param listRef
	 * @param textRef
	 * @param progressRef
	 * @param sendProgressRef
	 * @param layoutRef
	 */
	public PostCommentTask(CommentActivity activity, Activity activityRef, ListView listRef, EditText textRef, SpinnerOverlay progressRef, SpinnerOverlay sendProgressRef, LinearLayout layoutRef) {
		this.activity = activity;
		this.activityRef = new WeakReference<Activity>(activityRef);
		this.listRef = new WeakReference<ListView>(listRef);
		this.textRef = new WeakReference<EditText>(textRef);
		this.progressRef = new WeakReference<SpinnerOverlay>(progressRef);
		this.sendProgressRef = new WeakReference<SpinnerOverlay>(sendProgressRef);
		this.layoutRef = new WeakReference<LinearLayout>(layoutRef);
	}
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see android.os.AsyncTask#doInBackground(Params[])
	 */
	@Override
	protected Result<Boolean> doInBackground(String... params) {
		return postComment(params);
	}
	
	/*
	 * (non-Javadoc)
	 * @see android.os.AsyncTask#onPostExecute(java.lang.Object)
	 */
	@Override
	protected void onPostExecute(Result<Boolean> result) {
		handleResult(result);
	}
	
	/**
	 * Posts a comment using the given parameters
	 * @param params
	 * @return	Result of called function. True = commented, False = not commented
	 */
	protected Result<Boolean> postComment(String...params) {
		// Stays null when the task cancels here. handleResult then skips it because isCancelled()
		// is true.
		Result<Boolean> result = null;
		try {
			if (activityRef != null) {
				Activity activity = activityRef.get();
				if (activity != null) {
					//Re-authenticate once more than one retry has been made
					if (retryCount > 1) {
						AuthHelper.authenticate(activity, BON.getSessionUserId(), BON.getAuthToken(), false);
					}
					
					// The parameter order is feed ID, user ID, then comment text, and all three
					// are required.
					feedId = params[0];
					feedOwnerId = params[1];
					commentText = params[2];
					
					//Wait for images to process
					while (this.activity.photoQueue != null && !this.activity.photoQueue.isIdle(false, false)) {
						
					}
					// Only the first photo ID in the queue is attached. Null means the comment
					// goes without a photo.
					JSONObject data = WebApi.commentOnFeed(feedId, feedOwnerId, commentText, (this.activity.photoQueue != null && this.activity.photoQueue.getPhotoIds(false).size() >= 1) ? String.valueOf(this.activity.photoQueue.getPhotoIds(false).get(0)) : null);
					boolean success = false;
					try {
						// A null response throws here and counts as an unsuccessful post, which
						// can be retried.
						success = data.optBoolean(BON.getResString(R.string.json_success), false);
					} catch (Exception e) {
						//Do nothing
					}
					result = new Result<Boolean>(success);
				} else {
					this.cancel(true);
				}
			} else {
				this.cancel(true);
			}
		} catch (Exception e) {
			// Any other exception becomes an exception result, which is reported and not retried.
			result = new Result<Boolean>(e);
		}
		return result;
	}
	
	/**
	 * Sets comment in list
	 * @param result
	 */
	protected void handleResult(Result<Boolean> result) {
		// A cancelled task leaves the UI untouched.
		if (!isCancelled()) {
			if (result.hasException()) {
				BONErrorHandler.reportError(Thread.currentThread(), result.getException());
			} else if (listRef != null &&
					progressRef != null &&
					activityRef != null &&
					textRef != null &&
					sendProgressRef != null) {
				ListView list = listRef.get();
				SpinnerOverlay progress = progressRef.get();
				Activity activity = activityRef.get();
				EditText text = textRef.get();
				SpinnerOverlay sendProgress = sendProgressRef.get();
				if (list != null && 
						progress != null && 
						activity != null && 
						text != null && 
						sendProgress != null) {
					//If successfully commented, reload comments list
					if (result.getValue()) {
						sendProgress.hide();
						clearInput(true);
						
						//Reload comments list
						progress.setBackgroundEnabled(false);
						progress.show();
						// feedId and feedOwnerId must be numeric strings here.
						new CommentActivity$LoadFeedComments(this.activity, activity, progress, list, true, Long.parseLong(feedId), Long.parseLong(feedOwnerId), -1).execute();
					} else {
						//No more retries, show error
						if (retryCount > BON.getIntegerRes(R.integer.def_num_retries)) {
							// With def_num_retries at 3, counts 0 through 3 retry and count 4
							// gives up. That makes five attempts in all.
							sendProgress.hide();
							// Puts the typed comment back so the user can send it again.
							text.setText(commentText);
							ReportDialogs.showMessage(activity, "Comment failed. Please try again later.");
						} else {
							//Re-try
							retryCount += 1;
							// A new task is built because an AsyncTask can be executed only once.
							new PostCommentTask(this.activity, this).execute(feedId, feedOwnerId, commentText);
						}
					}
				}
			}
		}
	}
	
	/**
	 * Clears and removes EditText widget and attachment layout
	 */
	private void clearInput(boolean clearPhotoQueue) {
		// Only a successful post drops the finished photos, so a failed post keeps them available
		// for the next attempt.
		if (textRef != null) {
			EditText text = textRef.get();
			if (text != null) {
				text.setText(null);
				text.clearFocus();
				if (layoutRef != null && layoutRef.get() != null) {
					layoutRef.get().removeAllViews();
				}
				if (clearPhotoQueue && activity.photoQueue != null) {
					activity.photoQueue.clearFinished(false);
				}
			}
		}
	}
}
