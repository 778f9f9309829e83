/*
 * Cancel button handler for the retry dialog that UserProfileLoadTask builds. Clicking it finishes
 * the activity, leaving the profile screen instead of loading again.
 */
package lanritor.android.feed;

import android.app.Activity;
import android.content.DialogInterface;

class UserProfileCancelListener implements DialogInterface.OnClickListener {
	final UserProfileLoadTask profileTask;
	final Activity activity;
	
	UserProfileCancelListener(UserProfileLoadTask profileTask, Activity activity) {
		this.profileTask = profileTask;
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.finish();
	}

}
