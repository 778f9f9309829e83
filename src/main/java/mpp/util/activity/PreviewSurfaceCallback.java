package mpp.util.activity;

import android.hardware.Camera;
import android.hardware.Camera.Parameters;
import android.view.SurfaceHolder;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

import app.util.ViewIds;

/**
 * SurfaceHolder callback that handles the image preview while the camera is live
 *
 * Handles preview and picture sizes, focus and flash modes as well as the layout around the camera
 * live image
 */
class PreviewSurfaceCallback implements SurfaceHolder.Callback{

    /**
     * Its pictureSize and previewSize fields mark configuration as done once both are set.
     */
    final CameraActivity activity;
    private Camera camera;

    /**
     * Basic Constructor that sets the main camera being used alongside the {@link CameraActivity} instance responsible for this callback
     *
     * @param cameraActivity the {@link CameraActivity} instance responsible for this callback
     * @param camera the {@link Camera} instance that is being used to populate the SurfaceHolder with the live image
     */
    public PreviewSurfaceCallback(final CameraActivity cameraActivity, final Camera camera){
        this.activity = cameraActivity;
        this.camera = camera;
    }

    /**
     * Configures the camera only once. After both sizes are stored, later surface changes do
     * nothing, including restarting the preview.
     */
    @Override
    public void surfaceChanged(final SurfaceHolder holder, final int format, final int width, final int height){
        /*
         * Only configure the camera once both sizes have not been chosen yet
         */
        if (camera != null && (activity.pictureSize == null || activity.previewSize == null)){
            // Height over width, compared against preview width over height: a preview's width is
            // treated as lying along the surface height. A 1080x1920 surface gives 1.78.
            double screenRatio = (double) height / (double) width;
            /*
             * Attempt to fit the preview into the available space
             */
            Parameters parameters = camera.getParameters();
            List<Camera.Size> prospectiveSizes = parameters.getSupportedPreviewSizes();
            Camera.Size finalSize = null;
            List<Camera.Size> optionsToFilter = new ArrayList<Camera.Size>();
            List<Camera.Size> optionsToFilter2 = new ArrayList<Camera.Size>();
            /*
             * Filter out ones for the ratio
             */
            for (Camera.Size size : prospectiveSizes){
                double prospectiveRatio = (double) size.width / (double) size.height;
                // Keeps sizes no more elongated than the surface. With a ratio of 1.78, 1280x720
                // passes and 1600x720 (2.22) is dropped.
                if (prospectiveRatio <= screenRatio){
                    optionsToFilter.add(size);
                }
            }
            /*
             * Filter out ones bigger than the screen we have available from the previous list
             */
            for (Camera.Size size : optionsToFilter){
                // Width is checked against the surface height and height against the surface
                // width, for the same rotated reading.
                if (size.width <= height && size.height <= width){
                    optionsToFilter2.add(size);
                }
            }
            /*
             * Find the max from the last list if possible
             */
            int previewHeight = height;
            // previewHeight becomes the surface width times the chosen width/height, truncated. Width
            // 1080 with 1280x720 gives 1920, leaving an 80 pixel spacer on a 2000 high surface.
            if (optionsToFilter2.size() > 0){
                finalSize = optionsToFilter2.get(0);
                for (Camera.Size size : optionsToFilter2){
                    // The widest size wins; on a tie the earlier one is kept.
                    if (size.width > finalSize.width){
                        finalSize = size;
                    }
                }
                /*
                 * Scale the surface width by the aspect ratio of the chosen size
                 */
                previewHeight = (int) ((double) width * ((double) finalSize.width / (double) finalSize.height));
            }

            /*
             * Add a spacer at the top of the screen to shift the content to the bottom
             */
            FrameLayout spacer = (FrameLayout)activity.findViewById(ViewIds.fl_camera_spacer);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)spacer.getLayoutParams();
            // The spacer takes the height the preview does not use.
            layoutParams.height = (height - previewHeight);
            spacer.setLayoutParams(layoutParams);
            /*
             * Use auto focus when it is supported
             */
            List<String> focusModes = parameters.getSupportedFocusModes();
            // Null means no focus modes are reported; the camera default is then left in place.
            if (focusModes != null && focusModes.contains(Parameters.FOCUS_MODE_AUTO))
            {
                parameters.setFocusMode(Parameters.FOCUS_MODE_AUTO);
            }
            /*
             * Pick the first supported flash mode in order of preference
             */
            List<String> flashModes = parameters.getSupportedFlashModes();
            // Preference order is auto, red-eye, on, off. With no flash modes reported, no flash
            // setter is called.
            if(flashModes != null && flashModes.contains(Parameters.FLASH_MODE_AUTO)){
                activity.setFlashAuto(parameters);
            }
            else if(flashModes != null && flashModes.contains(Parameters.FLASH_MODE_RED_EYE)){
                activity.setFlashRedEye(parameters);
            }
            else if(flashModes != null && flashModes.contains(Parameters.FLASH_MODE_ON)){
                activity.setFlashOn(parameters);
            }
            else if(flashModes != null && flashModes.contains(Parameters.FLASH_MODE_OFF)){
                activity.setFlashOff(parameters);
            }
            /*
             * Next, find an optimal preview size if none fit the surface above
             *
             * Since the camera supported Picture sizes can differ from the preview sizes, we also need to find the photo size by the preview (final)
             * size of this image
             */
            if (finalSize == null){
                // Reached only when no size passed both filters. previewHeight here still equals the
                // surface height.
                List<Camera.Size> availableSizes = parameters.getSupportedPreviewSizes();
                finalSize = activity.choosePreviewSize(availableSizes, width, previewHeight,activity.cameraFacing == Camera.CameraInfo.CAMERA_FACING_BACK);
            }
            List<Camera.Size> supportedPictureSizes = parameters.getSupportedPictureSizes();
            // Picture sizes can differ from preview sizes, so the photo size is matched to the
            // final preview size.
            Camera.Size photoSize = activity.choosePreviewSize(supportedPictureSizes, finalSize.width, finalSize.height, false);
            /*
             * Final stage will be setting the camera's parameters to these values and starting the preview
             *
             * Set the object references for the final size
             */
            activity.previewSize = finalSize;
            parameters.setPreviewSize(finalSize.width, finalSize.height);
            activity.pictureSize = photoSize;
            parameters.setPictureSize(photoSize.width, photoSize.height);
            // Applied before startPreview so the preview starts at the chosen size.
            camera.setParameters(parameters);
            /*
             * Hide the flash button if the camera has no flash
             */
            if(activity.hasFlash()){
                ((Button)activity.findViewById(ViewIds.btn_camera_flash)).setVisibility(Button.VISIBLE);
            }
            else{
                ((Button)activity.findViewById(ViewIds.btn_camera_flash)).setVisibility(Button.GONE);
            }
            /*
             * Start the preview with the new settings
             */
            camera.startPreview();
        }
    }

    @Override
    public void surfaceCreated(final SurfaceHolder holder){
        // The Surface has been created, now tell the camera where to draw the preview.
        try{
            // Only binds the surface; sizes are set and the preview started in surfaceChanged.
            camera.setPreviewDisplay(holder);
        }
        catch (Exception e){
            // Without a preview display the camera is released rather than kept open.
            e.printStackTrace();
            /*
             * The preview cannot be shown, release the camera
             */
            activity.releaseCamera();
            camera = null;
        }
    }

    /**
     * The preview is not stopped and the camera is not released here.
     */
    @Override
    public void surfaceDestroyed(final SurfaceHolder holder){
    }
}
