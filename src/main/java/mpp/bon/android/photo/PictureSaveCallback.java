/*
 * Handles a captured JPEG. It picks an unused file name under a DCIM subfolder named after the app
 * and stores that file and the raw bytes on the activity. It then swaps the camera layer for the
 * results layer and shows the photo rotated by quarter turns derived from camera facing and device
 * rotation. No bytes are written to the file here.
 */
package mpp.bon.android.photo;

import android.hardware.Camera;
import android.os.Environment;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.io.File;
import java.util.Date;

import chat.android.BON;
import chat.android.R;

class PictureSaveCallback implements Camera.PictureCallback {
	final CameraActivity activity;
	PictureSaveCallback(CameraActivity activity) {
		this.activity = activity;
	}
	@Override public void onPictureTaken(byte[] imageData, Camera camera) {
		File pictureDirectory = new File(
				Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM),
				BON.getResString(R.string.app_name));
		if (!pictureDirectory.exists()) {
			try {
				pictureDirectory.mkdirs();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// The time-stamped name gets a numeric suffix starting at 0, raised until no file by that
		// name exists, so two shots in the same second become .0 and .1.
		String dateString = DateFormat.format("yyyy-MM-dd kk.mm.ss", new Date()).toString();
		File pictureFile = new File(pictureDirectory.getAbsolutePath() + File.separator + dateString + ".0.jpg");
		int count = 0;
		while (pictureFile.exists()) {
			count++;
			pictureFile = new File(pictureDirectory.getAbsolutePath() + File.separator + dateString + "." + count + ".jpg");
		}
		activity.photoFile = pictureFile;
		activity.photoData = imageData;
		RelativeLayout cameraLayer = (RelativeLayout) activity.findViewById(R.id.rl_camera);
		RelativeLayout cameraResultsLayer = (RelativeLayout) activity.findViewById(R.id.rl_camera_results);
		ImageView cameraResultsImage = (ImageView) activity.findViewById(R.id.iv_camera_results);
		cameraLayer.setVisibility(View.GONE);
		cameraResultsLayer.setVisibility(View.VISIBLE);
		// The base is one quarter turn for the back camera and three for the front. For example, a
		// back camera in LANDSCAPE_NORMAL adds 3, giving 4 turns, a full circle.
		int quarterTurns = (activity.cameraFacing == Camera.CameraInfo.CAMERA_FACING_BACK) ? 1 : 3;
		switch (activity.deviceRotation) {
			case PORTRAIT_NORMAL:
				quarterTurns += 0;
				break;
			case PORTRAIT_INVERSE:
				quarterTurns += 2;
				break;
			case LANDSCAPE_NORMAL:
				quarterTurns += (activity.cameraFacing == Camera.CameraInfo.CAMERA_FACING_BACK) ? 3 : 1;
				break;
			case LANDSCAPE_INVERSE:
				quarterTurns += (activity.cameraFacing == Camera.CameraInfo.CAMERA_FACING_BACK) ? 1 : 3;
				break;
		}
		cameraResultsImage.setImageBitmap(activity.getRotatedPhoto(quarterTurns));
	}
}
