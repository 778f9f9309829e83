/*
 * Runs off the UI thread to re-authenticate if asked, then hands the re-execution to the UI
 * thread.
 */
package chat.android;

import android.app.Activity;

import app.bon.android.util.AuthHelper;

import org.json.JSONObject;

class RetryRenewRunnable implements Runnable {
	final RetryableTask task;
	final boolean renew;
	
	RetryRenewRunnable(RetryableTask t, boolean r) {
		task = t;
		renew = r;
	}
	
	@Override
	public void run() {
		Activity activity = task.getActivity();
		// With no activity the retry stops here, and the task is never run again.
		if(activity != null) {
			if(renew) {
				// Renewal runs only when numRetries exceeds 1, and its result is logged under "0"
				// only when numRetries is 3.
				if(task.numRetries > 1) {
					task.triedRenew = true;
					try { 
						// re-authenticate 
						JSONObject authResult = AuthHelper.authenticate(activity, BON.getSessionUserId(), BON.getAuthToken(), false);
						// log the renewal result
						if(task.numRetries == 3)
							task.renewLog.put("0", authResult);
					} catch(Exception ex) {
					}
				}
			}
			activity.runOnUiThread(new RetryExecuteRunnable(this));
		}
	}
}
