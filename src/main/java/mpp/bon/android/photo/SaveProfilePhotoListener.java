/*
 * Click handler that starts cropping the chosen image, only when an image is selected and the crop
 * hint is visible.
 */
package mpp.bon.android.photo;

import android.view.View;

class SaveProfilePhotoListener implements View.OnClickListener {
	final ChangeProfilePhotoActivity activity;
	SaveProfilePhotoListener(ChangeProfilePhotoActivity activity) {
		this.activity = activity;
	}
	@Override public void onClick(View v) {
		if (activity.imageUri != null &&
				activity.cropText.getVisibility() == View.VISIBLE) {
			activity.startCrop(activity.imageUri);
		}
	}
}
