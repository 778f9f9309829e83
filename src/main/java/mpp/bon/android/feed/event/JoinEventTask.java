/*
 * Asks the server to add the user to an event and retries on failure. onPreExecute cancels the
 * task when the activity is gone or the event is already marked as joined. doInBackground calls
 * WebApi.joinEvent and turns the JSON success flag or an exception into a Result. onPostExecute
 * then either starts a copy of the task with a higher retry count, or updates the join button, the
 * event item, the getFbHelper publish flow and the feed list.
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

class JoinEventTask extends AsyncTask<Void, Integer, Result<Boolean>> {

	final EventFeedActivity activity;
	
	/**
	 * Package-private because JoinEventRunnable reads it, along with activity.
	 */
	JSONEventItem eventItem;
	
	/**
	 * Weak references keep a pending task from holding a closed screen or its view; a cleared
	 * reference makes each step stop early.
	 */
	private WeakReference<Activity> activityRef;
	private WeakReference<View> viewRef;
	/**
	 * Number of attempts made before this task; each retry copy inherits it.
	 */
	private int retryCount = 0;
	
	public JoinEventTask(EventFeedActivity parent, Activity activity, View view, JSONEventItem eventItem) {
		
		super();
		
		this.activity = parent;
		this.activityRef = new WeakReference<Activity>(activity);
		this.viewRef = new WeakReference<View>(view);
		this.eventItem = eventItem;
	}
	
	/**
	 * Retry copy: shares the same weak references and event, so the retry acts on the same screen.
	 */
	public JoinEventTask(EventFeedActivity parent, JoinEventTask cloneFrom) {
		super();

		this.activity = parent;
		this.activityRef = cloneFrom.activityRef;
		this.viewRef = cloneFrom.viewRef;
		this.eventItem = cloneFrom.eventItem;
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
				
				// Verify that user is not already a member of this event
				if(this.eventItem.isFriend()) {
					ReportDialogs.showLongCenterToast("You are already attending this event.");
					// After cancel, AsyncTask calls onCancelled instead of onPostExecute, so no
					// retry or UI update follows.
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
					// Re-authenticates from the third attempt onward: retryCount is 0 on the first
					// run and 1 on the first retry, so only counts of 2 and above call
					// AuthHelper.authenticate first.
					if(this.retryCount > 1) {
						AuthHelper.authenticate(activity, BON.getSessionUserId(), BON.getAuthToken(), false);
					}
					
					JSONObject json = WebApi.joinEvent(this.eventItem.getId());
					
					boolean success = false;
					// A null reply or a missing success field counts as false, which onPostExecute
					// retries just like an exception.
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
		
		// Reached only after cancel(true); a cancelled task's result goes to onCancelled, not
		// onPostExecute.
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
		
		// Exceptions and null results are retried until retryCount exceeds the def_num_retries
		// integer; e.g. with a limit of 2, runs with counts 0, 1 and 2 retry, and the run with
		// count 3 shows the error, four attempts in all.
		if(result == null || result.hasException()) {
			if(this.retryCount > BON.getIntegerRes(R.integer.def_num_retries)) {
				ReportDialogs.showErrorMessage(BON.getContext(), 
				    "An error has occurred while processing your request. Please try again later.");
			}
			else {
				this.retryCount++;
				(new JoinEventTask(this.activity, this)).execute();
			}
		}
		else {
			
			if(result.getValue()) {
				
				// Change button from "Join" to "Leave"
				((EventFeedActivity)activity).slidingMenu.setRightButtonText(R.string.event_item_leave);
				// Marking the item joined makes a later onPreExecute reject a second join with a
				// toast.
				this.eventItem.setFriend(true);
				
				// Only public events use getFbHelper: with an open session and publish permissions
				// a new thread publishes the join, with an open session but no such permissions a
				// toast is shown, and with no open session openSessionAndJoin runs.
				if(this.eventItem.isPublic()) {
					if(this.activity.getFbHelper().isSessionOpen()) {
						if(this.activity.getFbHelper().hasPublishPermissions()) {
							(new Thread(new JoinEventRunnable(this))).start();
						}
						else {
							ReportDialogs.showLongCenterToast("You have joined this event.");
						}
					}
					else {
						this.activity.getFbHelper().openSessionAndJoin(this.eventItem, null);
					}
				}

				// After a successful join, the feeds are reloaded only when the event's feed is
				// not public.
				if(!this.eventItem.isFeedPublic()) {
					this.activity.loadFeeds(true);
				}
			}
			else {
				// A false success flag uses the same retry limit and counting as an exception.
				if(this.retryCount > BON.getIntegerRes(R.integer.def_num_retries)) {
					ReportDialogs.showErrorMessage(activity,
					    "An error has occurred while processing your request. Please try again later.");
				}
				else {
					this.retryCount++;
					(new JoinEventTask(this.activity, this)).execute();
				}
			}
		}
	}
}
