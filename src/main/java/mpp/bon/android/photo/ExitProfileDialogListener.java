/*
 * Dialog button handler that leaves the profile photo screen. If the screen is the task's root, it
 * opens the home feed and finishes; otherwise it runs the normal back navigation.
 */
package mpp.bon.android.photo;

import android.content.DialogInterface;

import app.bon.android.util.NavigationHelper;

class ExitProfileDialogListener implements DialogInterface.OnClickListener {
	final ChangeProfilePhotoActivity activity;
	ExitProfileDialogListener(ChangeProfilePhotoActivity activity) {
		this.activity = activity;
	}
	@Override public void onClick(DialogInterface dialog, int which) {
		if (activity.isTaskRoot()) {
			NavigationHelper.openHomeFeedDefault(activity);
			activity.finish();
		} else {
			activity.superOnBackPressed();
		}
	}
}
