/*
 * Dialog button handler that finishes the camera activity on any button click.
 */
package mpp.bon.android.photo;

import android.content.DialogInterface;

class FinishCameraOnClickListener implements DialogInterface.OnClickListener {
	final CameraActivity activity;
	FinishCameraOnClickListener(CameraActivity activity) {
		this.activity = activity;
	}
	@Override public void onClick(DialogInterface dialog, int which) {
		activity.finish();
	}
}
