/*
 * Dialog button handler that closes the camera activity, whichever button was pressed.
 */
package mpp.bon.android.photo;

import android.content.DialogInterface;

class CancelCameraOnClickListener implements DialogInterface.OnClickListener {
	final CameraActivity activity;
	CancelCameraOnClickListener(CameraActivity activity) {
		this.activity = activity;
	}
	@Override public void onClick(DialogInterface dialog, int which) {
		activity.finish();
	}
}
