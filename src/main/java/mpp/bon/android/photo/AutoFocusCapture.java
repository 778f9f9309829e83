/*
 * Autofocus callback that takes a picture through PictureSaveCallback once focusing ends, then
 * restores the capture button's background.
 */
package mpp.bon.android.photo;

import android.hardware.Camera;
import android.view.View;

import chat.android.R;

class AutoFocusCapture implements Camera.AutoFocusCallback {
	final CameraActivity activity;
	final View view;
	AutoFocusCapture(CameraActivity activity, View view) {
		this.activity = activity;
		this.view = view;
	}
	@Override public void onAutoFocus(boolean isFocused, Camera camera) {
		// Fires whether or not focus succeeded, since isFocused is never checked.
		activity.camera.takePicture(null, null, new PictureSaveCallback(activity));

		view.setBackgroundResource(R.drawable.sel_btn_dark_round_nopadding);
	}
}
