/*
 * Applies the outcome of a profile photo upload on the UI thread after hiding the loading mask.
 * Success shows a toast and switches the screen from its upload controls back to selection. During
 * signup it also swaps the gallery and camera buttons for a continue button. Failure shows an
 * error dialog whose text depends on the error kind.
 */
package mpp.bon.android.photo;

import android.content.Context;
import android.view.View;

import chat.android.BON;
import chat.android.R;
import app.bon.android.util.ReportDialogs;

class ProfilePhotoUploadResultRunnable implements Runnable {
	final ProfilePhotoUploadTask upload;
	final boolean success;
	final UploadError error;
	ProfilePhotoUploadResultRunnable(ProfilePhotoUploadTask task, boolean success, UploadError error) {
		this.upload = task;
		this.success = success;
		this.error = error;
	}
	@Override public void run() {
		upload.activity.loadingMask.hide();
		if (success) {
			ReportDialogs.showLongCenterToast("New profile photo uploaded successfully");
			upload.activity.cropText.setVisibility(View.INVISIBLE);
			upload.activity.currentPhotoLabel.setText(BON.getResString(R.string.change_profile_photo_current));
			upload.activity.uploadLayout.setVisibility(View.GONE);
			upload.activity.selectLayout.setVisibility(View.VISIBLE);
			if (upload.activity.isSignup) {
				upload.activity.galleryButton.setVisibility(View.GONE);
				upload.activity.cameraButton.setVisibility(View.GONE);
				upload.activity.continueButton.setVisibility(View.VISIBLE);
			}
		} else {
			// error is only read on failure; ProfilePhotoUploadTask always passes a non-null
			// value, which starts as OTHER.
			switch (error) {
				case BAD_IMAGE:
					ReportDialogs.showMessage((Context) upload.activity, BON.getResString(R.string.dialog_title_uncaught_exception),
							"An error has occurred while attempting to change your profile photo." +
									" The image you have selected may be invalid. Please try again later.");
					break;
				case OTHER:
				default:
					ReportDialogs.showMessage((Context) upload.activity, BON.getResString(R.string.dialog_title_uncaught_exception),
							"An error has occurred while attempting to change your profile photo." +
									" Please try again later.");
			}
		}
	}
}
