/*
 * Dialog button handler that calls retryTask(false) on the LoadUserDetails task it was built with.
 */
package app.android.user;

import android.content.DialogInterface;

class LoadDetailsCancelListener implements DialogInterface.OnClickListener {
	
	final UserDetailsActivity.LoadUserDetails task;
	
	LoadDetailsCancelListener(UserDetailsActivity.LoadUserDetails task){
		this.task = task;
	}
	
	public void onClick(DialogInterface arg0, int arg1) {
		task.retryTask(false);
	}

}
