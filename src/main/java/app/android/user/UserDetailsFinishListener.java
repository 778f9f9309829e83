/*
 * Cancel handler for the details retry dialog shown by UserDetailsLoader: it ends the screen by
 * finishing the activity it was built with.
 */
package app.android.user;

import android.app.Activity;
import android.content.DialogInterface;

class UserDetailsFinishListener implements DialogInterface.OnClickListener {
	
	final UserDetailsLoader task;
	final Activity activity;
	
	UserDetailsFinishListener(UserDetailsLoader task, Activity ma) {
		this.task = task;
		this.activity = ma;
	}
	
	public void onClick(DialogInterface arg0, int arg1) {
		this.activity.finish();
	}

}
