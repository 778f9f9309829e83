/*
 * Unblocks a user through the web API off the UI thread and reports success to
 * UserDetailsActivity.onUserUnblocked. The activity and spinner overlay are held through weak
 * references, and the task cancels itself when either has been collected. A false or failed result
 * spawns a copy of the task through the copy constructor, which inherits the references, user id
 * and retry count. Once the count passes the configured retry limit, a dialog lets the user start
 * that copy or dismiss instead.
 */
package app.android.user;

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

class UnblockUserTask2 extends AsyncTask<Void, Void, Result<Boolean>> {
	
	/**
	 * Screen that receives the success callback; it is held strongly, unlike the weak references
	 * below.
	 */
	final UserDetailsActivity activity;
	
	//shared data with parent
	private WeakReference<Activity> activityRef;
	private WeakReference<SpinnerOverlay> maskRef;
	
	//passed data from parent
	private long userId;
	
	//local data
	private int retryCount = 0;
	
	public UnblockUserTask2(UserDetailsActivity activity, Activity ma,
			SpinnerOverlay mask, long userId) {
		super();
		this.activity = activity;
		this.activityRef = new WeakReference<Activity>(ma);
		this.maskRef = new WeakReference<SpinnerOverlay>(mask);
		this.userId = userId;
	}
	
	/**
	 * Copy constructor for retries: an AsyncTask runs only once, so each retry needs a new task,
	 * and copying retryCount carries the attempt number forward.
	 */
	public UnblockUserTask2(UserDetailsActivity activity, UnblockUserTask2 task) {
		super();
		this.activity = activity;
		this.activityRef = task.activityRef;
		this.maskRef = task.maskRef;
		this.userId = task.userId;
		
		this.retryCount = task.retryCount;
	}
	
	@Override
	protected void onPreExecute() {
		// With no live overlay the task cancels before running, and AsyncTask then calls
		// onCancelled instead of onPostExecute.
		if (this.maskRef != null) {
			SpinnerOverlay mask = this.maskRef.get();
			if (mask == null) {
				cancel(true);
			}
		}
		else {
			this.cancel(true);
		}
	}
	
	@Override
	protected Result<Boolean> doInBackground(Void... arg0) {
		return this.unblockUser(arg0);
	}
		
	protected Result<Boolean> unblockUser(Void... param){
		if (this.activityRef != null) {
			Activity ma = this.activityRef.get();
			if (ma != null) {
				try {
					//if retrying then reauthenticate
		        	if (retryCount > 1) {
		        		// Reauthentication starts from the third run; runs with counts 0 and 1 go
		        		// straight to the request.
		        		AuthHelper.authenticate(ma, 
		        				BON.getSessionUserId(), 
		        				BON.getAuthToken(), 
		        				false);
		        	}
		        	
					//load data from json request
		        	JSONObject json = null;
		        	boolean success = false;
		        	
		        	json = WebApi.doUnblockUser(this.userId);
		        	
		        	if (json != null) {
		        		// A missing or non-boolean success key reads as false, which is retried
		        		// like a failed request.
		        		success = json.optBoolean(BON.getResString(R.string.json_success));
		        	}
					
					return new Result<Boolean> (success);
				}
				catch (Exception ex) {
					return new Result<Boolean> (ex);
				}
			}
			else {
				this.cancel(true);
			}
		}
		else {
			this.cancel(true);
		}
		return null;
	}
	
	@Override
	protected void onPostExecute(Result<Boolean> result) {
		onUnblockResult(result);
    }
		
	protected void onUnblockResult(Result<Boolean> result){
		// Nothing happens if the task was cancelled or the screen or overlay has been collected,
		// so no dialog is shown without a live activity.
		if (!isCancelled() &&  
				this.activityRef != null &&
				this.maskRef != null) {
			Activity ma = this.activityRef.get();
			SpinnerOverlay mask = this.maskRef.get();
			
			if (ma != null && mask != null) {
				if (result != null && Boolean.TRUE.equals(result.getValue())) {
		    		activity.onUserUnblocked();
		    	}
			    else {
			    	//retry, asking the user once the retry limit is passed
			    	if (retryCount > BON.getIntegerRes(R.integer.def_num_retries)) {
			    		UnblockUserTask2 newTask = new UnblockUserTask2(activity, this);
			    		UnblockRetryListener retry = new UnblockRetryListener(this, newTask);
			    		UnblockDismissListener dismiss = new UnblockDismissListener(this, mask);
			    		
			    		ReportDialogs.showRetryDialog(
			            		ma, 
				            	BON.getResString(R.string.dialog_title_timeout), 
				            	BON.getResString(R.string.dialog_timeout),
				            	BON.getResString(R.string.dialog_try_again),
				            	BON.getResString(R.string.dialog_cancel),
				            	retry,
				            	dismiss,
				            	true);
			    	}
			    	else {
			    		// Raised before copying so the new task starts with the next count.
			    		retryCount++;
			    		UnblockUserTask2 newTask = new UnblockUserTask2(activity, this);
			    		newTask.execute();
			    	}
			    }
			}
		}
	}
}
