/*
 * Dialog button handler that starts a prepared copy of a failed details load when the user picks
 * try again; the copy already carries the failed task's retry count.
 */
package app.android.user;

import android.content.DialogInterface;

class DetailsRetryListener implements DialogInterface.OnClickListener {
	
	final UserDetailsLoader originalTask;
	final UserDetailsLoader retryTask;
	
	DetailsRetryListener(UserDetailsLoader original, UserDetailsLoader retryTask){
		this.originalTask = original;
		this.retryTask = retryTask;
	}
	
	public void onClick(DialogInterface arg0, int arg1) {
		try {
			this.retryTask.execute();
		}
		catch (Exception ex) {
			
		}
	}
}
