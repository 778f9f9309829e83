/*
 * Deletes all of the session user's messages on a background thread and, when the server reports
 * success, has the message activity refresh its pages. The Android activity is held only through a
 * weak reference, and the task cancels itself once that activity has been collected. After a
 * failure the task re-runs as a fresh instance made by the copy constructor, which carries the
 * reference and the retry count forward. From the third attempt on, it authenticates again before
 * calling the server.
 */
package mpp.bon.android.message;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Build;

import java.lang.ref.WeakReference;

import chat.android.BON;
import chat.android.R;
import app.bon.android.util.AuthHelper;
import app.bon.android.util.WebApi;
import app.util.NetworkUtils;
import app.util.tls.Result;

import org.json.JSONObject;

class ClearMessagesTask extends AsyncTask<Void, Void, Result<Boolean>> {	
	private WeakReference<Activity> activityRef;
	final MessageActivity activity;
	/**
	 * Retries already made: 0 on the first run, copied into each follow-up task and raised by one
	 * before that task starts.
	 */
	private int retryCount = 0;
	
	public ClearMessagesTask(final MessageActivity messageActivity, final Activity activity) {
		super();
		
		this.activity = messageActivity;
		activityRef = new WeakReference<Activity>(activity);
	}
	
	/**
	 * Builds the next attempt. An AsyncTask executes only once, so a retry needs a new instance
	 * that takes over the weak reference and the count.
	 */
	public ClearMessagesTask(MessageActivity messageActivity,
	        ClearMessagesTask clearMessagesTask) {
	    super();
	    
	    this.activity = messageActivity;
	    activityRef = clearMessagesTask.activityRef;
	    retryCount = clearMessagesTask.retryCount;
    }

	@Override
	protected Result<Boolean> doInBackground(Void... params) {
	    Result<Boolean> results = null;
	    
	    if (activityRef != null) {
	        final Activity activity = activityRef.get();
	        
	        if (activity != null) {            
	            try {
	                if (retryCount > 1) {
	                    // Reauthenticate after repeated retries
                        AuthHelper.authenticate(activity, BON.getSessionUserId(), BON.getAuthToken(), false);
	                }
	                
	                // Clear everything for this user
	                final JSONObject messageResults = WebApi.destroyAllMessages();
                    // A null reply counts as failure; otherwise the result is the boolean stored
                    // under the resource-named key, and optBoolean gives false when that key is
                    // absent.
                    final boolean success = (messageResults != null) ?
                        messageResults.optBoolean(BON.getResString(R.string.json_success)) :
                            false; 
	                results = new Result<Boolean>(success);
	            } catch (final Exception e) {
	                results = new Result<Boolean>(e);
	            }
	        } else {
	            // With the activity gone the task cancels itself, so onCancelled runs instead of
	            // onPostExecute and the null result is never read.
	            cancel(true);
	        }
	    } else {
	        cancel(true);
	    }
		
		return results;
	}

	@Override
	protected void onPostExecute(Result<Boolean> results) {
		onClearDone(results);
	}
	
	protected void onClearDone(Result<Boolean> results) {
	    if (activityRef != null) {
	        final Activity activity = activityRef.get();
	        
    		if (activity != null && !isCancelled()) {
    			if (!results.hasException() && results.getValue()) {
    				// isDestroyed exists only from API 17, so on older versions only isFinishing
    				// guards the refresh.
    				if (results.getValue() && !activity.isFinishing() && 
    				        (NetworkUtils.getSdkVersion() < Build.VERSION_CODES.JELLY_BEAN_MR1 ||
    				        !activity.isDestroyed())) {
    				    // Just reset everything
    					this.activity.refreshPages();
    				}
    			} else {
    				// With def_num_retries of 3, counts 0 through 3 each start a new task, so four
    				// retries follow the first attempt; after that, failures end silently.
    				if (retryCount <= BON.getIntegerRes(R.integer.def_num_retries)) {
		    			retryCount++;
		    			new ClearMessagesTask(this.activity, this).execute();
    				}
    			}
    		}
	    }
	}
}
