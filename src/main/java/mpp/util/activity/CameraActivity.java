/*
 * Runs a camera capture screen that returns the path of a saved JPEG to the activity that launched
 * it. onCreate checks for a DCIM directory and camera hardware, opens the back camera when
 * present, and hands the camera to a PreviewSurfaceCallback on the SurfaceView. The lifecycle
 * methods release the camera on pause and reopen the same facing on resume unless a photo is
 * pending. Button handlers toggle flash and facing, focus, and capture through FocusThenCapture or
 * PictureSaveCallback. decodePhoto turns jpegData into capturedBitmap, which the rotate buttons
 * transform and doSave writes to photoFile before finishWithResult.
 */
package mpp.util.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.hardware.SensorManager;
import android.media.MediaScannerConnection;
import android.os.Build;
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

import app.util.DrawableRes;
import app.util.LayoutIds;
import app.util.MediaHelper;
import app.util.UiHelper;
import app.util.ViewIds;

public class CameraActivity extends Activity
{

    /**
     * Required intent extra; onCreate throws IllegalStateException when it is absent.
     */
    String callingAppName;
    /**
     * Holds the mode last chosen by a setFlash method; red-eye is recorded as FLASH_MODE_ON, so
     * this holds only the auto, on or off value.
     */
    private String flashMode;
    Camera camera;
    /**
     * pictureSize and previewSize are set back to null on every facing switch, so sizes picked for
     * one camera are not reused on the other.
     */
    Camera.Size pictureSize;
    Camera.Size previewSize;
    /**
     * Holds a Camera.CameraInfo facing constant and changes only when an open succeeds; its
     * default 0 equals CAMERA_FACING_BACK.
     */
    int cameraFacing;
    private SurfaceHolder surfaceHolder;
    private SurfaceView previewView;
    private PreviewSurfaceCallback callback;
    /**
     * True once the DCIM check passes and a camera opens; onResume reopens the camera only while
     * it is true.
     */
    private boolean cameraReady;
    Orientation orientation;
    private OrientationEventListener orientationEventListener;
    /**
     * Raw capture bytes that decodePhoto reads; cleared in finishWithResult.
     */
    byte[] jpegData;
    /**
     * Decoded, scaled and rotated image that the rotate buttons replace and doSave compresses to
     * photoFile.
     */
    private Bitmap capturedBitmap;
    /**
     * A non-null value means a capture is waiting for save or retake; onResume does not reopen the
     * camera while it is set.
     */
    File photoFile;

    @SuppressLint("InlinedApi")
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.mpp_activity_camera);

        // The exception below stops the activity before any camera work when the caller sets no
        // app name.
        callingAppName = this.getIntent().getStringExtra("callingAppName");
        if (callingAppName == null) { throw new IllegalStateException("Please provide app name in "
                + "the bundle using mpp.util.constant.MPPStrings.BUNDLE_callingAppName."); }

        // A camera is set up only when the public DCIM directory exists; otherwise the else branch
        // shows a storage message.
        if (Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) != null
                && Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).exists())
        {
            cameraReady = true;

            // With neither a back nor a front camera feature there is nothing to open, so the user
            // can only exit.
            if (!hasCamera() && !hasFrontCamera())
            {
                UiHelper.showChoice(this, "No camera available for this device.", "OK", new ExitOnClickListener(
                        this), false);
                return;
            }

            // openCamera prefers the back camera and falls back to the front one.
            camera = openCamera();
            if (camera == null)
            {
                cameraReady = false;
                UiHelper.showChoice(this, "An error has occurred with your device's camera. Please try again.",
                        "OK", new FinishOnClickListener(this), false);
                return;
            }

            if (hasFlash())
            {
                ((Button) findViewById(ViewIds.btn_camera_flash)).setVisibility(View.VISIBLE);
            }
            else
            {
                ((Button) findViewById(ViewIds.btn_camera_flash)).setVisibility(View.GONE);
            }

            // The facing toggle is shown only when both a back and a front camera exist.
            if (hasCamera() && hasFrontCamera())
            {
                ((Button) findViewById(ViewIds.btn_camera_facing)).setVisibility(View.VISIBLE);
            }
            else
            {
                ((Button) findViewById(ViewIds.btn_camera_facing)).setVisibility(View.GONE);
            }

            UiHelper.showLongCenterToast(this, "TIP: Tap screen to focus camera");

            // Create a surfaceview and preview where images from the camera will be shown
            previewView = ((SurfaceView) findViewById(ViewIds.sv_camera));
            surfaceHolder = previewView.getHolder();
            callback = new PreviewSurfaceCallback(this, camera);
            surfaceHolder.addCallback(callback);
            // Push-buffer surfaces are required for camera preview on older Android versions and
            // are ignored on later ones.
            surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
            // The display orientation belongs to the Camera instance, so every place that opens a
            // new camera repeats this 90-degree call.
            camera.setDisplayOrientation(90);

            // Rotate screen capture to appropriate orientation
            orientationEventListener = new OrientationListener(this, this,
                    SensorManager.SENSOR_DELAY_NORMAL);
            // The listener is enabled only when the device can report orientation; onResume
            // repeats this check.
            if (orientationEventListener.canDetectOrientation())
            {
                orientationEventListener.enable();
            }

            // Render with alpha
            getWindow().setFormat(PixelFormat.TRANSLUCENT);
        }
        else
        {
            // With cameraReady false, onResume never tries to open a camera for this activity.
            cameraReady = false;
            UiHelper.showChoice(this, "Media storage is currently unavailable for this device. "
                    + "Please insert an SD card if you wish to use the camera.", "OK",
                    new DismissOnClickListener(this), false);
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        if (orientationEventListener != null && orientationEventListener.canDetectOrientation())
        {
            orientationEventListener.enable();
        }

        // Reopen only when no photo is pending, setup succeeded, onPause released the camera and
        // the preview surface exists.
        if (photoFile == null && cameraReady && camera == null && surfaceHolder != null)
        {
            // The camera reopens with the same facing it had before the pause.
            switch (cameraFacing)
            {
            case Camera.CameraInfo.CAMERA_FACING_FRONT:
                camera = openFrontCamera();
                break;
            case Camera.CameraInfo.CAMERA_FACING_BACK:
            default:
                camera = openCamera();
                break;
            }

            // The old callback holds the released camera, so it is removed before a callback for
            // the new camera is added.
            surfaceHolder.removeCallback(callback);

            callback = new PreviewSurfaceCallback(this, camera);
            surfaceHolder.addCallback(callback);
            camera.setDisplayOrientation(90);

            // Hiding and showing the SurfaceView destroys and recreates its surface, so the new
            // callback receives fresh surface events.
            previewView.setVisibility(View.GONE);
            previewView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        if (orientationEventListener != null) orientationEventListener.disable();
        // The camera is released on every pause; onResume opens it again.
        releaseCamera();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // releaseCamera does nothing when onPause has already set camera to null.
        releaseCamera();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        return true;
    }

    public void doChangeFlash(View view)
    {
        // Cycles auto, then red-eye or on, then off, then back to auto, using only modes the
        // camera reports. On a device with auto, on and off the order is auto, on, off, auto; with
        // red-eye it is auto, red-eye (recorded as on), off, auto.
        if (!hasFlash()) return;
        Camera.Parameters parameters = camera.getParameters();
        List<String> flash = parameters.getSupportedFlashModes();

        if (flashMode.equals(Camera.Parameters.FLASH_MODE_AUTO))
        {
            if (flash != null && flash.contains(Camera.Parameters.FLASH_MODE_RED_EYE))
                setFlashRedEye(parameters);
            else if (flash != null && flash.contains(Camera.Parameters.FLASH_MODE_ON))
                setFlashOn(parameters);
            else if (flash != null && flash.contains(Camera.Parameters.FLASH_MODE_OFF)) setFlashOff(parameters);
        }
        else if (flashMode.equals(Camera.Parameters.FLASH_MODE_ON))
        {
            if (flash != null && flash.contains(Camera.Parameters.FLASH_MODE_OFF))
                setFlashOff(parameters);
            else if (flash != null && flash.contains(Camera.Parameters.FLASH_MODE_AUTO)) setFlashAuto(parameters);
        }
        else if (flashMode.equals(Camera.Parameters.FLASH_MODE_OFF))
        {
            if (flash != null && flash.contains(Camera.Parameters.FLASH_MODE_AUTO))
                setFlashAuto(parameters);
            else if (flash != null && flash.contains(Camera.Parameters.FLASH_MODE_RED_EYE))
                setFlashRedEye(parameters);
            else if (flash != null && flash.contains(Camera.Parameters.FLASH_MODE_ON)) setFlashOn(parameters);
        }

        // getParameters returns a separate Parameters object, so the new flash mode takes effect
        // only when it is set back on the camera.
        camera.setParameters(parameters);
    }

    public void doChangeFacing(View view)
    {
        switch (cameraFacing)
        {
        case Camera.CameraInfo.CAMERA_FACING_BACK:
            if (hasFrontCamera())
            {
                // Reset picture size/preview values set on back-cam
                pictureSize = null;
                previewSize = null;

                ((Button) findViewById(ViewIds.btn_camera_facing))
                        .setBackgroundResource(DrawableRes.ico_cam_facing_back);
                // openFrontCamera releases the current camera itself before opening the front one.
                camera = openFrontCamera();

                // Same rebind sequence as in onResume: swap the callback, set orientation, then
                // recreate the surface.
                surfaceHolder.removeCallback(callback);
                callback = new PreviewSurfaceCallback(this, camera);
                surfaceHolder.addCallback(callback);
                camera.setDisplayOrientation(90);
                previewView.setVisibility(View.GONE);
                previewView.setVisibility(View.VISIBLE);
            }
            else

                UiHelper.showMessage(this, "No front-facing camera available on this device.");

            break;

        case Camera.CameraInfo.CAMERA_FACING_FRONT:
            if (hasCamera())
            {
                // Reset picture size/preview values set on front-cam
                pictureSize = null;
                previewSize = null;

                ((Button) findViewById(ViewIds.btn_camera_facing))
                        .setBackgroundResource(DrawableRes.ico_cam_facing_front);
                // openBackCamera does not release the current camera, so it is released here
                // before the back camera is opened.
                camera.release();
                camera = openBackCamera();

                surfaceHolder.removeCallback(callback);
                callback = new PreviewSurfaceCallback(this, camera);
                surfaceHolder.addCallback(callback);
                camera.setDisplayOrientation(90);
                previewView.setVisibility(View.GONE);
                previewView.setVisibility(View.VISIBLE);
            }
            else

                UiHelper.showMessage(this, "No back-facing camera available on this device.");
            break;

        default:
            break;
        }
    }

    public void doFocus(View view)
    {
        // Focus runs without a callback, so nothing is told when it completes.
        if (camera != null && hasAutoFocus()) camera.autoFocus(null);
    }

    public void doSnap(View view)
    {
        if (camera == null) return;

        // The button stays highlighted while the capture is in progress; the non-autofocus paths
        // restore it right after takePicture.
        view.setBackgroundResource(DrawableRes.btn_highlight_round_nopadding);

        if (hasAutoFocus())
        {
            try
            {
                System.gc();
                // FocusThenCapture receives the button; if autoFocus throws, the catch takes the
                // picture at once without focusing.
                camera.autoFocus(new FocusThenCapture(this, view));
            }
            catch (Exception e)
            {
                camera.takePicture(null, null, new PictureSaveCallback(this));
                view.setBackgroundResource(DrawableRes.sel_btn_dark_round_nopadding);
            }
        }
        else
        {
            camera.takePicture(null, null, new PictureSaveCallback(this));
            view.setBackgroundResource(DrawableRes.sel_btn_dark_round_nopadding);
        }
    }

    public void releaseCamera()
    {
        if (camera != null)
        {
            // Setting camera to null afterwards is what lets doSnap, onResume and doRetake detect
            // that no camera is open.
            camera.stopPreview();
            camera.lock();
            camera.release();
            camera = null;
        }
    }

    public void doRetake(View view)
    {
        // An unsaved capture file is deleted so a retake does not leave it on storage.
        if (photoFile != null && photoFile.exists())
        {
            photoFile.delete();
            this.capturedBitmap = null;
        }
        photoFile = null;

        // With a camera open, the preview restarts and the result layout is swapped back for the
        // camera layout; without one the activity just finishes.
        if (camera != null)
        {
            camera.startPreview();
            RelativeLayout rlCamera = (RelativeLayout) findViewById(ViewIds.rl_camera);
            RelativeLayout rlCameraResult = (RelativeLayout) findViewById(ViewIds.rl_camera_results);
            rlCamera.setVisibility(View.VISIBLE);
            rlCameraResult.setVisibility(View.GONE);

            if (camera == null)
            {
                camera = openCamera();
            }
        }
        else
        {
            finish();
        }
    }

    public void doRotateCW(View view)
    {
        if (capturedBitmap != null)
        {
            // Create a matrix for the manipulation
            Matrix matrix = new Matrix();
            // Rotate the Bitmap
            matrix.postRotate(90);

            // Rotating by 90 degrees swaps the dimensions, so a 600x800 bitmap becomes 800x600; a
            // null bitmap leaves the ImageView cleared.
            this.capturedBitmap = Bitmap.createBitmap(capturedBitmap, 0, 0, capturedBitmap.getWidth(),
                    capturedBitmap.getHeight(), matrix, false);
        }

        ((ImageView) findViewById(ViewIds.iv_camera_results)).setImageBitmap(this.capturedBitmap);
    }

    public void doRotateCCW(View view)
    {
        if (capturedBitmap != null)
        {
            // Create a matrix for the manipulation
            Matrix matrix = new Matrix();
            // Rotate the Bitmap
            matrix.postRotate(270);

            // A 270-degree rotation is a quarter turn counterclockwise.
            this.capturedBitmap = Bitmap.createBitmap(capturedBitmap, 0, 0, capturedBitmap.getWidth(),
                    capturedBitmap.getHeight(), matrix, false);
        }

        ((ImageView) findViewById(ViewIds.iv_camera_results)).setImageBitmap(this.capturedBitmap);
    }

    public void doSave(View view)
    {
        // Without a bitmap nothing is written, and the existing photoFile path is still scanned
        // and returned.
        if (capturedBitmap != null)
        {
            try
            {
                // createNewFile has no effect when the file exists, and the stream then truncates
                // it; the bitmap is written at full JPEG quality 100.
                photoFile.createNewFile();
                FileOutputStream ostream = new FileOutputStream(photoFile);
                try
                {
                    capturedBitmap.compress(CompressFormat.JPEG, 100, ostream);
                    ostream.flush();
                }
                finally
                {
                    ostream.close();
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
                UiHelper.showMessage(this, "The photo could not be saved. Please try again.");
                return;
            }
        }

        // Scanning the saved file registers it with the media store so gallery apps can list it.
        MediaScannerConnection.scanFile(this, new String[] { photoFile.getAbsolutePath() }, null, null);
        finishWithResult();
    }

    private void finishWithResult()
    {
        capturedBitmap = null;
        jpegData = null;
        Intent intent = getIntent();
        // The path is added to the launching intent under "cameraPath" and returned with
        // RESULT_OK.
        intent.putExtra("cameraPath", photoFile.getAbsolutePath());
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Each setFlash method changes only the given Parameters, flashMode and the button icon; the
     * caller must pass the parameters to the camera.
     */
    Camera.Parameters setFlashAuto(Camera.Parameters parameters)
    {
        parameters.setFlashMode(Camera.Parameters.FLASH_MODE_AUTO);
        this.flashMode = Camera.Parameters.FLASH_MODE_AUTO;
        ((Button) findViewById(ViewIds.btn_camera_flash)).setBackgroundResource(DrawableRes.ico_cam_flash_auto);
        return parameters;
    }

    // Red-eye mode is shown and tracked as "on"
    final Camera.Parameters setFlashRedEye(Camera.Parameters parameters)
    {
        parameters.setFlashMode(Camera.Parameters.FLASH_MODE_RED_EYE);
        flashMode = Camera.Parameters.FLASH_MODE_ON;
        ((Button) findViewById(ViewIds.btn_camera_flash)).setBackgroundResource(DrawableRes.ico_cam_flash_on);
        return parameters;
    }

    final Camera.Parameters setFlashOn(Camera.Parameters parameters)
    {
        parameters.setFlashMode(Camera.Parameters.FLASH_MODE_ON);
        flashMode = Camera.Parameters.FLASH_MODE_ON;
        ((Button) findViewById(ViewIds.btn_camera_flash)).setBackgroundResource(DrawableRes.ico_cam_flash_on);
        return parameters;
    }

    final Camera.Parameters setFlashOff(Camera.Parameters parameters)
    {
        parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
        flashMode = Camera.Parameters.FLASH_MODE_OFF;
        ((Button) findViewById(ViewIds.btn_camera_flash)).setBackgroundResource(DrawableRes.ico_cam_flash_off);
        return parameters;
    }

    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    private Camera openFrontCamera()
    {
        // The current camera is the fallback, so when no front camera is found the same camera is
        // returned and cameraFacing stays unchanged.
        Camera localCamera = this.camera;
        try
        {
            // Search for the front facing camera
            Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
            int cameraId = 0;
            int cameraCount = Camera.getNumberOfCameras();

            for (cameraId = 0; cameraId < cameraCount; cameraId++)
            {
                Camera.getCameraInfo(cameraId, cameraInfo);

                if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT)
                {
                    // The current camera is released just before opening the front one, once a
                    // front camera has been found.
                    this.releaseCamera();
                    localCamera = Camera.open(cameraId);
                    cameraFacing = Camera.CameraInfo.CAMERA_FACING_FRONT;
                    break;
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        if (localCamera != null) { return localCamera; }

        return this.camera;
    }

    private Camera openBackCamera()
    {
        Camera localCamera = this.camera;
        try
        {
            // The no-argument open returns the first back-facing camera, or null when there is
            // none, in which case the current camera is returned.
            localCamera = Camera.open();
            cameraFacing = Camera.CameraInfo.CAMERA_FACING_BACK;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        if (localCamera != null)
            return localCamera;
        else
            return this.camera;
    }

    private Camera openCamera()
    {
        // FEATURE_CAMERA refers to a back-facing camera, so the front camera is used only when
        // there is no back one.
        if (hasCamera())
        {
            return this.openBackCamera();
        }
        else
        {
            return this.openFrontCamera();
        }
    }

    private boolean hasCamera()
    {
        return getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA);
    }

    private boolean hasFrontCamera()
    {
        return getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FRONT);
    }

    final boolean hasFlash()
    {
        return getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
    }

    private boolean hasAutoFocus()
    {
        return getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_AUTOFOCUS);
    }

    /**
     * direction counts quarter turns clockwise; a missing jpegData clears capturedBitmap and
     * returns null.
     */
    Bitmap decodePhoto(int direction)
    {
        if (jpegData == null)
        {
            this.capturedBitmap = null;
            return null;
        }

        Bitmap resultBitmap;

        // First decode with inJustDecodeBounds=true to check dimensions
        BitmapFactory.Options options = new BitmapFactory.Options();
        // A bounds-only decode fills in the image width and height without allocating pixel
        // memory.
        options.inJustDecodeBounds = true;
        options.inPurgeable = true;
        BitmapFactory.decodeByteArray(jpegData, 0, jpegData.length, options);

        int desiredWidth = 800;
        int desiredHeight = 800;
        // Calculate inSampleSize
        int sampleSize = MediaHelper.calculateInSampleSize(options, desiredWidth, desiredHeight);

        // Decode bitmap with inSampleSize set
        options = new BitmapFactory.Options();
        options.inPurgeable = true;
        // The sample size shrinks each side by that factor; for example 4 decodes a 3264x2448 JPEG
        // to 816x612.
        options.inSampleSize = sampleSize;

        resultBitmap = BitmapFactory.decodeByteArray(jpegData, 0, jpegData.length, options);

        // Create a matrix for the manipulation
        Matrix matrix = new Matrix();
        // Rotate the Bitmap
        matrix.postRotate(90 * direction);

        resultBitmap = Bitmap.createBitmap(resultBitmap, 0, 0, resultBitmap.getWidth(),
                resultBitmap.getHeight(), matrix, false);

        // Store result Bitmap
        this.capturedBitmap = resultBitmap;

        return resultBitmap;
    }

    final Camera.Size choosePreviewSize(List<Camera.Size> sizes, int width, int height, boolean isLandscape)
    {
        Camera.Size optimalSize = null;
        // A null or empty list leaves optimalSize null, and null is returned. Otherwise the first
        // size is the default.
        if (sizes != null) if (sizes.size() > 0) optimalSize = sizes.get(0);

        final double ASPECT_TOLERANCE = 0.1;

        // For portrait the target width and height are swapped before matching.
        if (!isLandscape)
        {
            int temp = width;
            width = height;
            height = temp;
        }

        if (optimalSize != null)
        {
            // Sizes must have width/height within 0.1 of height/width. For example, width 480,
            // height 800 and landscape give a target of about 1.667; an 800x480 size matches with
            // difference |800-800|+|480-480| = 0.
            double targetRatio = (double) height / width;

            // Try to find an size match aspect ratio and size
            int minimalDifference = Integer.MAX_VALUE;
            boolean foundPreviewSize = false;
            for (Camera.Size size : sizes)
            {
                double ratio = (double) size.width / size.height;
                if (Math.abs(targetRatio - ratio) <= ASPECT_TOLERANCE)
                {
                    int difference = Math.abs(height - size.width) + Math.abs(width - size.height);
                    if (difference < minimalDifference)
                    {
                        foundPreviewSize = true;
                        optimalSize = size;
                        minimalDifference = difference;
                    }
                }
            }

            // When no size is within the ratio tolerance, the size with the smallest dimension
            // difference is taken regardless of ratio.
            if (!foundPreviewSize)
            {
                minimalDifference = Integer.MAX_VALUE;
                for (Camera.Size size : sizes)
                {
                    int difference = Math.abs(height - size.width) + Math.abs(width - size.height);
                    if (difference < minimalDifference)
                    {
                        optimalSize = size;
                        minimalDifference = difference;
                    }
                }
            }
        }

        return optimalSize;
    }

}
