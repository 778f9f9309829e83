package mpp.bon.android.main;

import android.content.DialogInterface;

/**
 * Any button returns to the first signup step so the form can be corrected.
 */
class CreateProfileRetryListener implements DialogInterface.OnClickListener {
	
	final RegisterActivity$CreateProfile profile;
	
	CreateProfileRetryListener(RegisterActivity$CreateProfile profile) {
		this.profile = profile;
	}
	
	@Override
	public void onClick(DialogInterface arg0, int arg1) {
		profile.registerActivity.showSignupStep();
	}
}
