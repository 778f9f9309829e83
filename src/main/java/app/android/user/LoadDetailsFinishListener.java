/*
 * Dialog button handler that ends the screen by calling finish on the activity it was built with,
 * for when the user gives up on loading details.
 */
package app.android.user;

import android.app.Activity;
import android.content.DialogInterface;

class LoadDetailsFinishListener implements DialogInterface.OnClickListener {
	
	final UserDetailsActivity.LoadUserDetails task;
	final Activity activity;
	
	LoadDetailsFinishListener(UserDetailsActivity.LoadUserDetails task, Activity ma) {
		this.task = task;
		this.activity = ma;
	}
	
	public void onClick(DialogInterface arg0, int arg1) {
		this.activity.finish();
	}

}
