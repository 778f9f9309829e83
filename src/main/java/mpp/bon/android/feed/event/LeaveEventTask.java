/*
 * Asks the server to remove the user from an event and retries on failure. onPreExecute cancels
 * the task when the activity is gone or the event is not marked as joined. doInBackground calls
 * WebApi.leaveEvent and wraps the JSON success flag or the exception in a Result. onPostExecute
 * either starts a copy of the task with a higher retry count, or confirms with a toast, switches
 * the button back to join, clears the joined mark and reloads the feeds.
 */
package mpp.bon.android.feed.event;

import android.app.Activity;
import android.os.AsyncTask;
import android.view.View;

import java.lang.ref.WeakReference;

import chat.android.BON;
import chat.android.R;
import app.android.json.JSONEventItem;
import app.bon.android.util.AuthHelper;
import app.bon.android.util.ReportDialogs;
import app.bon.android.util.WebApi;
import app.util.tls.Result;

import org.json.JSONObject;

class LeaveEventTask extends AsyncTask<Void, Integer, Result<Boolean>> {

	final EventFeedActivity activity;
	
	/**
	 * Weak references keep a pending task from holding a closed screen or its view; a cleared
	 * reference makes each step stop early.
	 */
	private WeakReference<Activity> activityRef;
    private WeakReference<View> viewRef;
	private JSONEventItem eventItem;
	private int retryCount = 0;
	
	public LeaveEventTask(EventFeedActivity parent, Activity activity, View view, JSONEventItem eventItem) {
		
		super();
		
		this.activity = parent;
		this.activityRef = new WeakReference<Activity>(activity);
		this.viewRef = new WeakReference<View>(view);
		this.eventItem = eventItem;
	}
	
	public LeaveEventTask(EventFeedActivity parent, LeaveEventTask cloneFrom) {
		super();
		
		this.activity = parent;
		this.activityRef = cloneFrom.activityRef;
		this.viewRef = cloneFrom.viewRef;
		this.eventItem = cloneFrom.eventItem;
		// Retry copy: keeps the attempt count and the same references, so repeated failures are
		// bounded across copies.
		this.retryCount = cloneFrom.retryCount;
	}

	@Override
	protected void onPreExecute() {

		if(this.activityRef == null) {
			this.cancel(true);
		}
		else {
			Activity activity = this.activityRef.get();
			if(activity == null) {
				this.cancel(true);
			}
			else {
				// Verify that user is a member of this event
				if(!this.eventItem.isFriend()) {
					// After cancel, AsyncTask calls onCancelled instead of onPostExecute, so
					// nothing further happens.
					ReportDialogs.showLongCenterToast("You are not attending this event.");
					this.cancel(true);
				}
			}
		}
	}
	
	@Override
	protected Result<Boolean> doInBackground(Void... params) {
		
		if(this.activityRef == null) {
			this.cancel(true);
		}
		else {
			
			Activity activity = this.activityRef.get();
			if(activity == null) {
				this.cancel(true);
			}
			else {
				
				Result<Boolean> res = null;
				
				try {
					// Re-authenticates from the third attempt onward, i.e. when retryCount is 2 or
					// more.
					if(this.retryCount > 1) {
						AuthHelper.authenticate(activity, BON.getSessionUserId(), BON.getAuthToken(), false);
					}
					
					JSONObject json = WebApi.leaveEvent(this.eventItem.getId());
					
					boolean success = false;
					// A null reply or a missing success field counts as false and is retried.
					if(json != null) {
						success = json.optBoolean(BON.getResString(R.string.json_success), false);
					}
					
					res = new Result<Boolean>(success);
				}
				catch(Exception ex) {
					res = new Result<Boolean>(ex);
				}
				
				return(res);
			}
		}
		
		// Reached only after cancel(true); the result goes to onCancelled, not onPostExecute.
		return(null);
	}
	
	@Override
	protected void onPostExecute(Result<Boolean> result) {

		if(this.activityRef == null || this.viewRef == null) {
			return;
		}
		
		Activity activity = this.activityRef.get();
		View view = this.viewRef.get();
		
		if(activity == null || view == null) {
			return;
		}
		
		// Exceptions and null results are retried while retryCount does not exceed
		// def_num_retries; e.g. with a limit of 1, runs with counts 0 and 1 retry and the run with
		// count 2 shows the error.
		if(result == null || result.hasException()) {
			if(this.retryCount > BON.getIntegerRes(R.integer.def_num_retries)) {
				ReportDialogs.showErrorMessage(activity,
				    "An error has occurred while processing your request. Please try again later.");
			}
			else {
				this.retryCount++;
				(new LeaveEventTask(this.activity, this)).execute();
			}
		}
		else {
			
			if(result.getValue()) {
				
				ReportDialogs.showLongCenterToast("You have left this event.");
				
				// Change button from "Leave" to "Join"
				((EventFeedActivity)activity).slidingMenu.setRightButtonText(R.string.event_item_join);
				// Clearing the joined mark lets a later JoinEventTask pass its onPreExecute check.
				this.eventItem.setFriend(false);
				
				// Reload feeds
				this.activity.loadFeeds(true);
			}
			else {
				// A false success flag follows the same retry limit as an exception.
				if(this.retryCount > BON.getIntegerRes(R.integer.def_num_retries)) {
					ReportDialogs.showErrorMessage(activity,
					    "An error has occurred while processing your request. Please try again later.");
				}
				else {
					this.retryCount++;
					(new LeaveEventTask(this.activity, this)).execute();
				}
			}
		}
	}
}
