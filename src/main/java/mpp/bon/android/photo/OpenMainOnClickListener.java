/*
 * Click handler that starts the main activity and then finishes the profile photo activity, so
 * going back does not return to it.
 */
package mpp.bon.android.photo;

import android.content.Intent;
import android.view.View;

import mpp.bon.android.main.MainActivity;

class OpenMainOnClickListener implements View.OnClickListener {
	final ChangeProfilePhotoActivity activity;
	OpenMainOnClickListener(ChangeProfilePhotoActivity activity) {
		this.activity = activity;
	}
	@Override public void onClick(View v) {
		Intent intent = new Intent(activity, MainActivity.class);
		activity.startActivity(intent);
		activity.finish();
	}
}
