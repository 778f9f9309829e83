package mpp.util.activity;

import android.hardware.Camera;
import android.hardware.Camera.AutoFocusCallback;
import android.view.View;

import app.util.DrawableRes;

/**
 * Autofocus callback that handles taking a picture after the camera has finished focusing
 *
 * The picture is handled by the {@link PictureSaveCallback} after that
 */
class FocusThenCapture implements AutoFocusCallback{

    /**
     * Passed on to each PictureSaveCallback, which writes its results back to this activity.
     */
    final CameraActivity activity;
    final View focusView;
    
    /**
     * Basic Constructor that sets the activity instance (used mostly for the {@link PictureSaveCallback} instantiations)
     * Also uses the focusView for resetting its background once focusing is done
     *
     * @param cameraActivity the {@link CameraActivity} instance responsible for this callback
     * @param view the focusing area shaded overlay
     */
    FocusThenCapture(final CameraActivity cameraActivity, final View view){
        this.activity = cameraActivity;
        this.focusView = view;
    }

    /**
     * The picture is taken even when focusing failed, so a press always produces a shot. The JPEG
     * data goes to PictureSaveCallback.
     */
    @Override
    public void onAutoFocus(final boolean success, final Camera camera){
        /*
         * Take the picture whether or not focusing succeeded, then reset the focus view's background
         */
        activity.camera.takePicture(null, null, new PictureSaveCallback(activity));
        // The overlay is reset as soon as capture is requested, without waiting for the picture
        // data.
        focusView.setBackgroundResource(DrawableRes.sel_btn_dark_round_nopadding);
    }
}
