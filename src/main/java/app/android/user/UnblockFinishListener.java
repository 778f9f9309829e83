/*
 * Dialog button handler that ends the screen by calling finish on the activity it was built with
 * when the button is clicked.
 */
package app.android.user;

import android.app.Activity;
import android.content.DialogInterface;

class UnblockFinishListener implements DialogInterface.OnClickListener {
	
	final UserDetailsActivity.LoadUserDetails task;
	final Activity activity;
	
	UnblockFinishListener(UserDetailsActivity.LoadUserDetails task, Activity ma){
		this.task = task;
		this.activity = ma;
	}
	
	public void onClick(DialogInterface arg0, int arg1) {
		this.activity.finish();
	}

}
