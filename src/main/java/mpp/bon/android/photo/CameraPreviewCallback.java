/*
 * Configures the camera once its preview surface has a size. It picks a preview size that fits the
 * surface and pads the layout with a spacer for the unused height. It then sets focus and flash
 * modes, chooses a matching picture size and starts the preview. The chosen sizes are stored on
 * the activity, and setup is skipped once both are set. surfaceCreated must attach the holder
 * first; if that fails, the camera is released and later surface changes do nothing.
 */
package mpp.bon.android.photo;

import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

import chat.android.R;

class CameraPreviewCallback implements SurfaceHolder.Callback {
	final CameraActivity activity;
	private Camera camera;
	public CameraPreviewCallback(CameraActivity activity, Camera camera) {
		this.activity = activity;
		this.camera = camera;
	}
	@Override public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
		// Skips everything if surfaceCreated dropped the camera or both sizes were already chosen.
		if (camera != null && (activity.previewSize == null ||
				activity.pictureSize == null)) {
			// Surface height over width; a 1080x1920 surface gives about 1.78.
			double targetRatio = (double) height / (double) width;
			Camera.Parameters parameters = camera.getParameters();
			List<Camera.Size> previewSizes = parameters.getSupportedPreviewSizes();
			List<Camera.Size> optimalSizes = new ArrayList<Camera.Size>();
			for (Camera.Size size : previewSizes) {
				// The size's width is compared against the surface's height, as if the preview
				// were turned a quarter turn. For example, 640x480 (1.33) passes for a target of
				// 1.78.
				if (((double) size.width / (double) size.height) <= targetRatio) {
					optimalSizes.add(size);
				}
			}
			List<Camera.Size> optimalSizes2 = new ArrayList<Camera.Size>();
			for (Camera.Size size : optimalSizes) {
				// Keeps sizes that fit inside the surface with its width and height swapped.
				if (size.width <= height && size.height <= width) {
					optimalSizes2.add(size);
				}
			}
			int cameraHeight = height;
			Camera.Size bestSize = null;
			if (optimalSizes2.size() > 0) {
				bestSize = optimalSizes2.get(0);
				// Picks the widest remaining size; among equal widths the first one wins.
				for (Camera.Size size : optimalSizes2) {
					if (size.width > bestSize.width) {
						bestSize = size;
					}
				}
				// Height the preview takes at the surface width: 1280x720 on a 1080-wide surface
				// gives 1280/720*1080 = 1920.
				cameraHeight = (int) (((double) bestSize.width / bestSize.height) * width);
			}
			FrameLayout spacer = (FrameLayout) activity.findViewById(R.id.fl_camera_spacer);
			RelativeLayout.LayoutParams spacerLP = (RelativeLayout.LayoutParams) spacer.getLayoutParams();
			// The spacer takes the leftover height. It is zero when no size qualified, because
			// cameraHeight then stays at the surface height.
			spacerLP.height = height - cameraHeight;
			spacer.setLayoutParams(spacerLP);
			List<String> focusModes = parameters.getSupportedFocusModes();
			if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
				parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
			}
			List<String> flashModes = parameters.getSupportedFlashModes();
			// Flash preference order is auto, red-eye, on, then off; with no supported flash modes
			// nothing is set.
			if (flashModes != null && flashModes.contains(Camera.Parameters.FLASH_MODE_AUTO)) {
				activity.setFlashAuto(parameters);
			} else if (flashModes != null && flashModes.contains(Camera.Parameters.FLASH_MODE_RED_EYE)) {
				activity.setFlashRedEye(parameters);
			} else if (flashModes != null && flashModes.contains(Camera.Parameters.FLASH_MODE_ON)) {
				activity.setFlashOn(parameters);
			} else if (flashModes != null && flashModes.contains(Camera.Parameters.FLASH_MODE_OFF)) {
				activity.setFlashOff(parameters);
			}
			// Fallback when no size fit; cameraHeight here still equals the full surface height.
			if (bestSize == null) {
				List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
				bestSize = activity.chooseOptimalSize(sizes, width, cameraHeight, activity.cameraFacing == Camera.CameraInfo.CAMERA_FACING_BACK);
			}
			List<Camera.Size> pictureSizes = parameters.getSupportedPictureSizes();
			// The picture size is chosen against the preview's dimensions, not the surface's.
			Camera.Size pictureSize = activity.chooseOptimalSize(pictureSizes, bestSize.width, bestSize.height, false);
			activity.previewSize = bestSize;
			parameters.setPreviewSize(bestSize.width, bestSize.height);
			activity.pictureSize = pictureSize;
			parameters.setPictureSize(pictureSize.width, pictureSize.height);
			// Parameters are applied before startPreview so the chosen sizes and modes are in
			// place when the preview starts.
			camera.setParameters(parameters);
			if (activity.hasFlash()) {
				((Button) activity.findViewById(R.id.btn_camera_flash)).setVisibility(View.VISIBLE);
			} else {
				((Button) activity.findViewById(R.id.btn_camera_flash)).setVisibility(View.GONE);
			}
			camera.startPreview();
		}
	}
	@Override public void surfaceCreated(SurfaceHolder surfaceHolder) {
		try {
			camera.setPreviewDisplay(surfaceHolder);
		} catch (Exception e) {
			e.printStackTrace();
			activity.releaseCamera();
			camera = null;
		}
	}

	@Override public void surfaceDestroyed(SurfaceHolder surfaceHolder) {

	}
}
