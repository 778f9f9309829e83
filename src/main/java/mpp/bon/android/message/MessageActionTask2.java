/*
 * Deletes one message on the server in the background. The message is identified by the item's
 * message id, instance id, user id and recipient flag. The activity and view are held through weak
 * references, and the task cancels itself if the activity is gone. After a null or unsuccessful
 * result, and while the view still exists, it re-runs as a new instance made by the copy
 * constructor, authenticating again from the third attempt. A successful delete leads to no
 * further work here.
 */
package mpp.bon.android.message;

import android.app.Activity;
import android.os.AsyncTask;
import android.view.View;

import java.lang.ref.WeakReference;

import chat.android.BON;
import chat.android.R;
import app.android.json.JSONMessageItem;
import app.bon.android.util.AuthHelper;
import app.bon.android.util.WebApi;
import app.util.tls.Result;

import org.json.JSONObject;

class MessageActionTask2 extends AsyncTask<Void, Void, Result<Boolean>> {	
	final MessageActivity activity;
	WeakReference<Activity> activityRef;
	WeakReference<View> viewRef;
	JSONMessageItem item;
	/**
	 * Retries made so far; carried into each follow-up task.
	 */
	private int retryCount = 0;
	
	public MessageActionTask2(final MessageActivity messageActivity, 
		final Activity activity, View view, final JSONMessageItem item) {
		super();
		
		this.activity = messageActivity;
		
		activityRef = new WeakReference<Activity>(activity);
		viewRef = new WeakReference<View>(view);
		this.item = item;
	}
	
	/**
	 * Retry copy: each AsyncTask executes once, so a new instance shares the references, the item
	 * and the retry count.
	 */
	public MessageActionTask2(final MessageActivity activity, MessageActionTask2 task) {
		super();
		
		this.activity = activity;
		
		activityRef = task.activityRef;
		viewRef = task.viewRef;
		this.item = task.item;
		retryCount = task.retryCount;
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
	                
	                final JSONObject messageResults = WebApi.deleteMessage(
	                        item.getMsgId(), item.getInstanceId(), item.getUser().getId(),
	                        item.isAmRecipient());
	                // A null reply, or a missing or false success flag, yields a false result.
	                final boolean success = (messageResults != null) ?
	                    messageResults.optBoolean(BON.getResString(R.string.json_success)) :
	                        false; 
	                results = new Result<Boolean>(success);
	                
	            } catch (final Exception e) {
	                results = new Result<Boolean>(e);
	            }
	        } else {
	            cancel(true);
	        }
	    } else {
	        cancel(true);
	    }
		
		return results;
	}

	@Override
	protected void onPostExecute(final Result<Boolean> results) {
		onActionDone(results);
	}
	
	protected void onActionDone(final Result<Boolean> results) {
		// Retrying is considered only if the task was not cancelled, its view still exists, and
		// the result is null or anything other than Boolean.TRUE.
		if (!isCancelled() && viewRef != null && viewRef.get() != null
		        && (results == null || !Boolean.TRUE.equals(results.getValue()))) {
		    
			// With def_num_retries of 2, counts 0, 1 and 2 each start another attempt, so three
			// retries follow the first before it stops.
			if (retryCount > BON.getIntegerRes(R.integer.def_num_retries)) {
				if (results != null && results.hasException()) {
					
				}
			} else {
				retryCount++;
				new MessageActionTask2(activity, this).execute();
			}
		}		
	}
}
