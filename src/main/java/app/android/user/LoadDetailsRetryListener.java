/*
 * Dialog button handler that calls retryTask(true) on its LoadUserDetails task, the counterpart of
 * the handler that passes false.
 */
package app.android.user;

import android.content.DialogInterface;

class LoadDetailsRetryListener implements DialogInterface.OnClickListener {
	
	final UserDetailsActivity.LoadUserDetails task;
	
	LoadDetailsRetryListener(UserDetailsActivity.LoadUserDetails task){
		this.task = task;
	}
	
	public void onClick(DialogInterface arg0, int arg1) {
		task.retryTask(true);
	}
}
