/*
 * Create-profile dialog listener whose only effect is finishing the held activity.
 */
package mpp.bon.android.main;

import android.app.Activity;
import android.content.DialogInterface;

class CreateProfileCloseListener implements DialogInterface.OnClickListener {
	
	final RegisterActivity$CreateProfile profile;
	final Activity act;
	
	CreateProfileCloseListener(RegisterActivity$CreateProfile profile, Activity act) {
		this.profile = profile;
		this.act = act;
	}
	
	/**
	 * Works the same for positive, negative or neutral buttons, since the button index is ignored.
	 */
	@Override
	public void onClick(DialogInterface arg0, int arg1) {
		act.finish();
	}
}
