package mpp.bon.android.photo;

import android.annotation.TargetApi;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.hardware.SensorManager;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.os.Environment;
import android.view.Menu;
import android.view.OrientationEventListener;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import chat.android.BON;
import chat.android.R;
import app.bon.android.util.ImageUrls;
import app.bon.android.util.ReportDialogs;
import mpp.bon.android.util.model.activity.BONActivity;

/**
 * Activity that takes, rotates and saves a photo with the device camera.
 */
public class CameraActivity extends BONActivity {

	private SurfaceView preview;
	private SurfaceHolder previewHolder;
	private CameraPreviewCallback previewCallback;
	Camera.Size previewSize;
	Camera.Size pictureSize;
	// The file the photo is saved to.
	File photoFile;
	// The raw picture data from the camera.
	byte[] photoData;
	// The photo being shown.
	private Bitmap photo;
	/**
	 * Which camera is open: 0 back, 1 front, matching the Camera.CameraInfo facing constants. It
	 * defaults to 0, so onResume reopens the back camera unless the front one was chosen.
	 */
	int cameraFacing;
	Camera camera;
	// Whether external storage is available for saving photos.
	private boolean storageAvailable;
	/**
	 * doChangeFlash compares this with equals, so it must hold one of the Camera.Parameters flash
	 * mode strings when that runs. Red-eye is recorded as FLASH_MODE_ON.
	 */
	private String flashMode;
	DeviceRotation deviceRotation;
	// Listens for device rotation while the camera is shown.
	private OrientationEventListener orientationSensor;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_camera);

		// START Initialize user interface elements and controls.
		// If the device has external storage available.
		if ((Environment.getExternalStoragePublicDirectory(
				Environment.DIRECTORY_DCIM) != null) &&
				Environment.getExternalStoragePublicDirectory(
				Environment.DIRECTORY_DCIM).exists()) {
			storageAvailable = true;
			// If the device doesn't have a camera available.
			if (!hasCamera() && !hasFrontCamera()) {
				// With no camera of either kind, only the dialog is shown. camera and the preview
				// fields stay null.
				FinishCameraOnClickListener co = new FinishCameraOnClickListener(CameraActivity.this);
				// Alert the user a camera is not available and return to the calling activity.
				ReportDialogs.showMessageDialog(CameraActivity.this, 
						BON.getResString(R.string.dialog_camera_unavailable), 
						BON.getResString(R.string.dialog_OK),  
						co, false);	
			}
			// Otherwise, we'll continue.
			else {
				// Start the camera.
				camera = openCamera();
				// If the camera is inaccessible.
				if (camera == null) {
					// Returning here skips the preview setup, so preview, previewHolder and
					// previewCallback remain null.
					ReportDialogs.showErrorMessage(CameraActivity.this, 
							"An error has occurred with your device's camera. Please try again."); 
					// Exit the activity.
					finish();
					return;
				}
				// If the device has a flash.
				if (hasFlash()) {
					// Show the flash button.
					((Button)findViewById(R.id.btn_camera_flash)).setVisibility(View.VISIBLE);
				}
				// If the device doesn't have a flash.
				else {
					// Hide the flash button.
					((Button)findViewById(R.id.btn_camera_flash)).setVisibility(View.GONE);
				}
				// If the device has a front and rear-facing camera.
				if (hasCamera() && hasFrontCamera()) {
					// Show the facing button.
					((Button)findViewById(R.id.btn_camera_facing)).setVisibility(View.VISIBLE);
				}
				// If the device doesn't have a front and rear-facing camera.
				else {
					// Hide the facing button.
					((Button)findViewById(R.id.btn_camera_facing)).setVisibility(View.GONE);
				}
				// Show a report about tapping on the screen to focus.
				ReportDialogs.showLongCenterToast(BON.getResString(R.string.dialog_camera_taptofocus));

				// START Initial camera display.
				// Get an instance of the surfaceview.
				preview = (SurfaceView) findViewById(R.id.sv_camera);
				// Create an instance of a surface holder for the surfaceview.
				previewHolder = preview.getHolder();

				// The callback is bound to this camera object. Whenever camera is replaced, the
				// old callback is removed and a new one added, as in onResume and doChangeFacing.
				previewCallback = new CameraPreviewCallback(CameraActivity.this, camera);
				previewHolder.addCallback(previewCallback);
				// Push buffers are needed for a camera preview below API 11. Later levels set this
				// automatically and ignore the call.
				previewHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
				// Rotate the camera portrait orientation.
				camera.setDisplayOrientation(90);
				// Use the orientation event listener to know when the device rotates.
				orientationSensor = new CameraOrientationListener(CameraActivity.this, 
						CameraActivity.this, SensorManager.SENSOR_DELAY_NORMAL);
				// Check if the orientation sensor can be used.
				if (orientationSensor.canDetectOrientation()) {
					// Enable the orientation sensor.
					orientationSensor.enable();
				}
				// Allow the surface to be viewed in real time and over other views.
				getWindow().setFormat(PixelFormat.TRANSLUCENT);
			}
		}
		// If the device doesn't have external storage available.
		else {
			// With storageAvailable false, the camera is never opened here or in onResume.
			storageAvailable = false;
			CancelCameraOnClickListener co = new CancelCameraOnClickListener(CameraActivity.this);
			// Report the lack of storage capabilities to the user.
			ReportDialogs.showMessageDialog(CameraActivity.this,
					BON.getResString(R.string.dialog_title_camera_storage_unavailable),
					BON.getResString(R.string.dialog_camera_storage_unavailable),
					BON.getResString(R.string.dialog_OK),  
					co, false);
		}
		// END Initialize user interface elements and controls.
	}

	/**
	 * Reopens the camera that onPause released, on the side recorded in cameraFacing. This is
	 * skipped once photoFile is set, when storage is missing, while a camera is still held, or when
	 * onCreate set up no preview.
	 */
	@Override
	protected void onResume() {
		super.onResume();

		// If we can save photos on a surface and the camera is not in use, then
		// re-instate the camera preview surface.
		if (photoFile == null && storageAvailable && (camera == null) && (previewHolder != null)) {
			
			switch (cameraFacing) {
			case Camera.CameraInfo.CAMERA_FACING_FRONT:
				camera = openFrontCamera();
				break;
			case Camera.CameraInfo.CAMERA_FACING_BACK:
			default:
				camera = openCamera();
				break;
			}
			
			// The old callback refers to the released camera, so it is swapped for one bound to
			// the new camera.
			previewHolder.removeCallback(previewCallback);
			previewCallback = new CameraPreviewCallback(CameraActivity.this, camera);
			previewHolder.addCallback(previewCallback);
			// Rotate the camera portrait orientation.
			camera.setDisplayOrientation(90);
			// Remove the preview and replace the canvas with superimposed controls.
			preview.setVisibility(View.GONE);
			// Hiding and then showing the SurfaceView destroys and recreates its surface, so the
			// newly added callback receives fresh surface events.
			preview.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * The camera is exclusive, so holding it while paused would block other apps. It is released
	 * here and reopened in onResume.
	 */
	@Override
	protected void onPause() {
		super.onPause();

		// Release the camera object and hardware resources for other apps to use.
		releaseCamera();
	}

	/**
	 * releaseCamera does nothing when camera is already null, so calling it again after onPause
	 * has no effect.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stop listening for device rotation.
		if (orientationSensor != null) {
			orientationSensor.disable();
		}
		// Release the camera object.
		releaseCamera();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}
	/**
	 * Methods for camera events.
	 */
	// Control the flash.
	public void doChangeFlash(@SuppressWarnings("unused") View v) {
		// If the device has flash functionality.
		if (hasFlash()) {
			// Each tap moves auto to red-eye, else on, else off; on to off, else auto; off to
			// auto, else red-eye, else on. Red-eye is recorded as on, so the next tap moves it to
			// off. If no candidate is supported, the mode is unchanged, but the parameters are
			// still applied.
			Camera.Parameters parameters = camera.getParameters();
			List<String> flashModes = parameters.getSupportedFlashModes();
			// If the flash is set to automatic.
			if (flashMode.equals(Camera.Parameters.FLASH_MODE_AUTO)) {
				// If red-eye flash mode is supported.
				if ((flashModes != null) && flashModes.contains(Camera.Parameters.FLASH_MODE_RED_EYE)) {
					// Set flash to red-eye mode.
					setFlashRedEye(parameters);
				}
				// If red-eye flash mode is not supported, check for on.
				else if ((flashModes != null) && flashModes.contains(Camera.Parameters.FLASH_MODE_ON)) {
					// Set flash to on.
					setFlashOn(parameters);
				}
				// If on flash mode is not supported, check for off.
				else if ((flashModes != null) && flashModes.contains(Camera.Parameters.FLASH_MODE_OFF)) {
					// Set flash to off.
					setFlashOff(parameters);
				}				
			}
			// If the flash is set to on.
			else if (flashMode.equals(Camera.Parameters.FLASH_MODE_ON)) {
				// If off flash mode is supported.
				if ((flashModes != null) && flashModes.contains(Camera.Parameters.FLASH_MODE_OFF)) {
					// Set flash to off.
					setFlashOff(parameters);
				}
				// If off flash mode is not supported, check for automatic.
				else if ((flashModes != null) && flashModes.contains(Camera.Parameters.FLASH_MODE_AUTO)) {
					// Set flash to automatic.
					setFlashAuto(parameters);
				}				
			}
			// If the flash is set to off.
			else if (flashMode.equals(Camera.Parameters.FLASH_MODE_OFF)) {
				// If automatic flash mode is supported.
				if ((flashModes != null) && flashModes.contains(Camera.Parameters.FLASH_MODE_AUTO)) {
					// Set flash to automatic.
					setFlashAuto(parameters);
				}
				// If automatic flash mode is not supported, check for red-eye.
				else if ((flashModes != null) && flashModes.contains(Camera.Parameters.FLASH_MODE_RED_EYE)) {
					// Set flash to red-eye.
					setFlashRedEye(parameters);
				}				
				// If red-eye flash mode is not supported, check for on.
				else if ((flashModes != null) && flashModes.contains(Camera.Parameters.FLASH_MODE_ON)) {
					// Set flash to on.
					setFlashOn(parameters);
				}				
			}
			// Apply parameter changes to the camera.
			camera.setParameters(parameters);
		}
	}
	// Switch between front-and rear-facing cameras.
	public void doChangeFacing(@SuppressWarnings("unused") View v) {
		// The button icon is set to the side that a further tap would switch to.
		switch (cameraFacing) {
		// If the rear-facing camera is in use.
		case Camera.CameraInfo.CAMERA_FACING_BACK:
			// If the device has a front-facing camera.
			if (hasFrontCamera()) {
				// Reset the preview and picture sizes so we get new ones.
				previewSize = null;
				pictureSize = null;
				// Change the button icon.
				((Button)findViewById(R.id.btn_camera_facing)).setBackgroundResource(R.drawable.ico_cam_facing_back);
				// Open the front-facing camera.
				camera = openFrontCamera();
				// openFrontCamera already released the old camera if it found a front one. The
				// callback is rebound to whatever camera it returned.
				previewHolder.removeCallback(previewCallback);
				previewCallback = new CameraPreviewCallback(CameraActivity.this, camera);
				previewHolder.addCallback(previewCallback);
				// Rotate the camera portrait orientation.
				camera.setDisplayOrientation(90);
				// Remove the preview and replace the canvas with superimposed controls.
				preview.setVisibility(View.GONE);
				preview.setVisibility(View.VISIBLE);
			}
			// If the device doesn't have a front-facing camera.
			else {
				// Report back to the user that there is no front-facing camera and continue
				// to use the rear-facing camera.
				ReportDialogs.showErrorMessage(CameraActivity.this, 
						BON.getResString(R.string.dialog_camera_front_unavailable));
			}
			break;
		// If the front-facing camera is in use.
		case Camera.CameraInfo.CAMERA_FACING_FRONT:
			// If the device has a rear-facing camera.
			if (hasCamera()) {
				// Reset the preview and picture sizes so we get new ones.
				previewSize = null;
				pictureSize = null;
				// Change the button icon.
				((Button)findViewById(R.id.btn_camera_facing)).setBackgroundResource(R.drawable.ico_cam_facing_front);				
				// openBackCamera never releases the current camera, so it must be released before
				// that call.
				camera.release();
				// Open the rear-facing camera.
				camera = openBackCamera();
				previewHolder.removeCallback(previewCallback);
				previewCallback = new CameraPreviewCallback(CameraActivity.this, camera);
				previewHolder.addCallback(previewCallback);
				// Rotate the camera portrait orientation.
				camera.setDisplayOrientation(90);
				// Remove the preview and replace the canvas with superimposed controls.
				preview.setVisibility(View.GONE);
				preview.setVisibility(View.VISIBLE);
			}
			// If the device doesn't have a rear-facing camera.
			else {
				// Report back to the user that there is no rear-facing camera and
				// continue to use the front-facing camera.
				ReportDialogs.showErrorMessage(CameraActivity.this, 
						BON.getResString(R.string.dialog_camera_back_unavailable));
			}
			break;
		}
	}
	// Focus, if possible, on the item in the center of the dial.
	public void doFocus(@SuppressWarnings("unused") View v) {
		// If the camera exists.
		if (camera != null) {
			// If the device has an autofocus function.
			if (hasAutofocus()) {
				// Initiate an auto-focus event and supply a no-return call
				// to pass to the system.
				camera.autoFocus(null);
			}
		}
	}
	// Snap a picture.
	public void doSnap(View v) {
		// If the camera exists.
		if (camera != null) {
			// Change the UI to reflect the snap action.
			v.setBackgroundResource(R.drawable.btn_highlight_round_nopadding);
			// If the device has an autofocus function.
			if (hasAutofocus()) {
				// Attempt to initiate autofocus.
				try {
					// We'll collect as much garbage as possible to free
					// memory for the initiation of the autofocus
					// process before taking the picture.
					System.gc();
					// Initiate an auto-focus event before taking the picture.
					camera.autoFocus(new AutoFocusCapture(CameraActivity.this, v));				
				}
				catch (Exception e) {
					// autoFocus can throw, for example when the preview is not running. The
					// picture is then taken without focusing and the button background is restored
					// at once. In the autofocus path, the highlight is not reset here.
					camera.takePicture(null, null, new PictureSaveCallback(CameraActivity.this));
					v.setBackgroundResource(R.drawable.sel_btn_dark_round_nopadding);
				}
			}
			// If the device doesn't have an autofocus function.
			else {
				// Take the picture.
				camera.takePicture(null, null, new PictureSaveCallback(CameraActivity.this));
				v.setBackgroundResource(R.drawable.sel_btn_dark_round_nopadding);
			}
		}

	}
	// Release the camera.
	public void releaseCamera() {
		// If the device has a camera object.
		if (camera != null) {
			// Stop the preview.
			camera.stopPreview();
			// Lock and release the camera.
			camera.lock();
			// A null camera marks it released. onResume, doRetake and doFocus test for null, and a
			// second call does nothing.
			camera.release();
			camera = null;
		}
	}
	// Discard the photo and return to the camera preview.
	public void doRetake(@SuppressWarnings("unused") View v) {
		// If a file exists at the photodir location.
		if (photoFile != null && photoFile.exists()){
			// Remove the photo file.
			photoFile.delete();
			// Purge the photo results.
			photo = null;
		}
		photoFile = null;
		// If the camera is available.
		if(camera != null) {
			// Begin the preview surface.
			camera.startPreview();
		}
		// If the camera is not available.
		else if (camera == null){
			// finish() only schedules closing. The rest of this method still runs, including the
			// reopen below.
			finish();
		}
		// Show the camera layout and hide the camera results layout.
		RelativeLayout cameraLayout = (RelativeLayout)findViewById(R.id.rl_camera);
		RelativeLayout cameraResults = (RelativeLayout)findViewById(R.id.rl_camera_results);
		cameraLayout.setVisibility(View.VISIBLE);
		cameraResults.setVisibility(View.GONE);
		// If the camera is currently unavailable.
		if (camera == null) {
			camera = openCamera();
		}
	}
	// Rotate the photo clockwise.
	public void doRotateCW(@SuppressWarnings("unused") View v) {
		// If the photo results exist.
		if (photo != null) {
			// A 90 degree turn swaps width and height, so a 640x480 bitmap becomes 480x640. With
			// photo null, the view is cleared instead.
			Matrix matrix = new Matrix();
			// Re-orient the image clockwise.
			matrix.postRotate(90);
			// Apply the rotational transformation.
			photo = Bitmap.createBitmap(photo, 0, 0, photo.getWidth(),
					photo.getHeight(), matrix, false);
		}
		// Update the image.
		((ImageView)findViewById(R.id.iv_camera_results)).setImageBitmap(photo);
	}
	// Rotate the photo counter-clockwise.
	public void doRotateCCW(@SuppressWarnings("unused") View v) {
		// If the photo results exist.
		if (photo != null) {
			// 270 degrees clockwise is one quarter turn counter-clockwise.
			Matrix matrix = new Matrix();
			// Re-orient the image counter-clockwise.
			matrix.postRotate(270);
			// Apply the rotational transformation.
			photo = Bitmap.createBitmap(photo, 0, 0, photo.getWidth(),
					photo.getHeight(), matrix, false);
		}
		// Update the image.
		((ImageView)findViewById(R.id.iv_camera_results)).setImageBitmap(photo);
	}
	// Save the photo.
	public void doSave(@SuppressWarnings("unused") View v) {
		// If the photo results exist.
		if (photo != null) {
			// Create the photo file.
			try {
				// createNewFile returns false when the file exists, and the stream overwrites it
				// either way. Failures are printed and the result is cancelled without a path.
				// photoFile must be non-null here, even when photo is null.
				photoFile.createNewFile();
				FileOutputStream out = new FileOutputStream(photoFile);
				try {
					photo.compress(Bitmap.CompressFormat.JPEG, 
							100, out);
					out.flush();
				}
				finally {
					out.close();
				}
			}
			catch (Exception e) {
				// Output the stack trace.
				e.printStackTrace();
				setResult(RESULT_CANCELED);
				finish();
				return;
			}
		}
		// Force a media scan on the file.
		MediaScannerConnection.scanFile(CameraActivity.this, 
				new String[]{photoFile.getAbsolutePath()}, 
				null, null);
		// Return data to the calling activity.
		returnResult();
	}
	/**
	 * End camera methods.
	 */
	/**
	 * Methods returning data to other activities.
	 */
	// Return the photo path to the calling activity.
	private void returnResult() {
		// The bitmap and raw data are dropped before finishing; the caller receives only the file
		// path.
		photo = null;
		photoData = null;
		// Prepare an intent to send the data back to the original activity instance.
		Intent returnIntent = getIntent();
		// The launching intent is reused as the result, so its existing extras are returned along
		// with the path.
		returnIntent.putExtra(BON.getResString(R.string.bundle_camera_path), photoFile.getAbsolutePath());
		// Lets the calling intent know a result was received properly.
		setResult(RESULT_OK, returnIntent);
		// Finish the activity.
		finish();
	}
	// Automatic flash mode.
	Camera.Parameters setFlashAuto(Camera.Parameters parameters) {
		// Set the flash mode.
		parameters.setFlashMode(Camera.Parameters.FLASH_MODE_AUTO);
		flashMode = Camera.Parameters.FLASH_MODE_AUTO;
		// Change the flash button background.
		((Button)findViewById(R.id.btn_camera_flash)).setBackgroundResource(R.drawable.ico_cam_flash_auto);
		// The same parameters object is returned. The change takes effect only when the caller
		// passes it to setParameters.
		return parameters;
	}
	// Red-eye flash mode.
	final Camera.Parameters setFlashRedEye(Camera.Parameters parameters) {
		// Set the flash mode.
		parameters.setFlashMode(Camera.Parameters.FLASH_MODE_RED_EYE);
		// Red-eye is stored as FLASH_MODE_ON and shows the on icon, so the cycle in doChangeFlash
		// treats it as on.
		flashMode = Camera.Parameters.FLASH_MODE_ON;
		// Change the flash button background.
		((Button)findViewById(R.id.btn_camera_flash)).setBackgroundResource(R.drawable.ico_cam_flash_on);
		return parameters;
	}
	// On flash mode.
	final Camera.Parameters setFlashOn(Camera.Parameters parameters) {
		// Set the flash mode.
		parameters.setFlashMode(Camera.Parameters.FLASH_MODE_ON);
		flashMode = Camera.Parameters.FLASH_MODE_ON;
		// Change the flash button background.
		((Button)findViewById(R.id.btn_camera_flash)).setBackgroundResource(R.drawable.ico_cam_flash_on);
		return parameters;
	}
	// Off flash mode.
	final Camera.Parameters setFlashOff(Camera.Parameters parameters) {
		// Set the flash mode.
		parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
		flashMode = Camera.Parameters.FLASH_MODE_OFF;
		// Change the flash button background.
		((Button)findViewById(R.id.btn_camera_flash)).setBackgroundResource(R.drawable.ico_cam_flash_off);
		return parameters;
	}
	/**
	 * Opening of the cameras.
	 */
	// Open the front-facing camera.
	@TargetApi(9)
	private Camera openFrontCamera() {
		// TargetApi(9) because getNumberOfCameras, getCameraInfo and open(int) need API 9.
		int cameraCount = 0;
		Camera front_cam = null;
		// Kept as the result when no front camera gets opened.
		Camera origCam = camera;
		try {
			Camera.CameraInfo cam_info = new Camera.CameraInfo();
			// Get the number of cameras.
			cameraCount = Camera.getNumberOfCameras();
			// For each reported camera.
			for (int camIdx = 0; camIdx < cameraCount; camIdx++) {
				// The current camera is released only after a front-facing one is found, just
				// before opening it. Setting camIdx to cameraCount ends the loop at the first
				// match.
				Camera.getCameraInfo(camIdx, cam_info);
				// If the camera is front-facing.
				if (cam_info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
					// Release the original camera.
					releaseCamera();
					// Open the camera.
					front_cam = Camera.open(camIdx);
					// Break out of the loop.
					camIdx = cameraCount;
					// Keep track of the camera being used.
					cameraFacing = Camera.CameraInfo.CAMERA_FACING_FRONT;
				}
			}
		}
		catch (Exception e) {
			// Output the stack trace.
			e.printStackTrace();
		}
		// If we weren't able to open the camera, then assign the original camera.
		if (front_cam == null) {
			// With no front camera, or after an exception, the camera current on entry is returned
			// and cameraFacing is unchanged.
			front_cam = origCam;
		}
		return front_cam;
	}
	// Open the back-facing camera.
	private Camera openBackCamera() {
		// Unlike openFrontCamera, this never releases the current camera, so the caller must have
		// released it. Camera.open() opens the first back-facing camera and returns null when
		// there is none.
		Camera rear_cam = null;
		Camera origCam = camera;
		try {
			// Open the camera.
			rear_cam = Camera.open();
			// Keep track of the camera being used.
			cameraFacing = Camera.CameraInfo.CAMERA_FACING_BACK;
		}
		catch (Exception e) {
			// Output the stack trace.
			e.printStackTrace();
		}
		// If we weren't able to open the camera, then assign the original camera.
		if (rear_cam == null) {
			// A null or failed open falls back to the camera current on entry, leaving
			// cameraFacing unchanged.
			rear_cam = origCam;
		}
		return rear_cam;
	}
	// Open the first available camera, beginning with the back-facing camera.
	private Camera openCamera() {
		// FEATURE_CAMERA means a camera facing away from the screen, so the back camera is
		// preferred when present.
		if (hasCamera()) {
			return openBackCamera();
		}
		else {
			return openFrontCamera();
		}
	}
	// Check which camera features the device has.
	private boolean hasCamera() {
		return getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA);
	}
	private boolean hasFrontCamera() {
		return getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FRONT);
	}
	final boolean hasFlash() {
		return getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
	}
	private boolean hasAutofocus() {
		return getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_AUTOFOCUS);
	}
	/**
	 * Decoding of the captured photo.
	 */
	// Get the photo rotated by the given number of quarter turns.
	@SuppressWarnings("deprecation")
	Bitmap getRotatedPhoto(int orientationIndex) {
		// Declare the bitmap object.
		Bitmap myBitMap = null;
		// If the photo is not null.
		if (photoData != null) {
			// Read only the bounds of the photo first.
			BitmapFactory.Options optionsGet = new BitmapFactory.Options();
			// This first decode fills only outWidth and outHeight and returns no bitmap, so the
			// full photo is not allocated just to measure it.
			optionsGet.inJustDecodeBounds = true;
			// Set the bitmap to be disposed by the system if needed.
			optionsGet.inPurgeable = true;
			// Decode the photo bounds.
			BitmapFactory.decodeByteArray(photoData, 0, photoData.length, optionsGet);
			// Calculate the proper scaling for the image.
			int scale = ImageUrls.calculateInSampleSize(optionsGet, 
					BON.getIntegerRes(R.integer.photo_max_width), 
					BON.getIntegerRes(R.integer.photo_max_height));
			// Create a new set of options based on the scaling.
			BitmapFactory.Options options = new BitmapFactory.Options();
			// Set the bitmap to be disposed by the system if needed.
			options.inPurgeable = true;
			// Create a scaled bitmap.
			options.inSampleSize = scale;
			// inSampleSize divides each side by that factor: 4 turns 3264x2448 into 816x612.
			Bitmap cameraPhoto = BitmapFactory.decodeByteArray(photoData, 0, photoData.length, options);
			// Change the orientation of the photo.
			Matrix matrix = new Matrix();
			// orientationIndex counts clockwise quarter turns: 1 gives 90 degrees, 3 gives 270.
			matrix.postRotate(orientationIndex * 90);
			// Apply the rotational transformation to the new bitmap.
			myBitMap = Bitmap.createBitmap(cameraPhoto, 
					0, 0, cameraPhoto.getWidth(), cameraPhoto.getHeight(), 
					matrix, false);
		}
		// Return the oriented bitmap photo.
		photo = myBitMap;
		// photo now holds this same result, which is null when photoData is null.
		return myBitMap;
	}
	/**
	 * End decoding of the captured photo.
	 */

	/**
	 * Calculation of the optimal camera size.
	 */
	// Choose the size from the supplied list that is closest to the target surface,
	// preferring sizes with a matching aspect ratio.
	final Camera.Size chooseOptimalSize(List<Camera.Size> sizes, int w, int h, boolean portrait) {
		// The first listed size is the fallback. A null or empty list yields null.
		Camera.Size optimalSize = sizes == null ? null : sizes.size() > 0 ? sizes.get(0) : null;

		// Swap the target dimensions when not in portrait.
		if (!portrait) {
			// Camera sizes are listed landscape. After the swap, h is compared with size.width and
			// w with size.height.
			int tmp = w;
			w = h;
			h = tmp;
		}

		if (sizes == null) return optimalSize;

		// Each size's width/height must lie within 0.1 of h/w. Example: w 720 and h 1280 give
		// 1.78, so 1280x720 matches with score 0, while 640x480 at 1.33 is skipped.
		double targetRatio = (double) h / w;
		// bestScore is the best score so far, the sum of both side differences. On a tie, the
		// earlier size is kept.
		int bestScore = Integer.MAX_VALUE;
		boolean goodSize = false;

		for (Camera.Size size : sizes) {
			double ratio = (double) size.width / size.height;
			if (Math.abs(targetRatio - ratio) <= 0.1) {
				if ((Math.abs(h - size.width) + Math.abs(w - size.height)) < bestScore) {
					goodSize = true;
					optimalSize = size;
					bestScore = Math.abs(h - size.width) + Math.abs(w - size.height);
				}
			}
		}

		// The closest size by score wins, whatever its shape, only when no size matched the ratio.
		// A w of 0 makes targetRatio infinite or NaN, so this pass decides.
		if (!goodSize) {
			for (Camera.Size size : sizes) {
				if ((Math.abs(h - size.width) + Math.abs(w - size.height)) < bestScore) {
					optimalSize = size;
					bestScore = Math.abs(h - size.width) + Math.abs(w - size.height);
				}
			}
		}

		return optimalSize;
	}
	/**
	 * End calculation of the optimal camera size.
	 */
}
