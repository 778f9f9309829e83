package mpp.util.activity;

import android.hardware.Camera;
import android.hardware.Camera.PictureCallback;
import android.os.Environment;
import android.text.format.DateFormat;
import android.util.Log;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.io.File;
import java.util.Date;

import app.util.ViewIds;

/**
 * Picks a free file for the picture, stores the picture file and data on the activity and shows the captured image
 */
class PictureSaveCallback implements PictureCallback{

    final CameraActivity activity;

    /**
     * Basic Constructor
     *
     * @param activity the {@link CameraActivity} instance responsible for this callback
     */
    PictureSaveCallback(final CameraActivity activity){
        this.activity = activity;
    }

    @Override
    public void onPictureTaken(byte[] data, final Camera camera){
        /*
         * Find the custom directory, creating it if needed
         */
        File customDirectory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), activity.callingAppName);
        // A failed mkdirs is only logged, and the name search below still runs.
        if (!customDirectory.exists()){
            try{
                if (!customDirectory.mkdirs()){
                    Log.e("PictureSaveCallback", "Could not create directory " + customDirectory.getAbsolutePath());
                }
            }
            catch (Exception e){
                e.printStackTrace();
            }
        }
        /*
         * Pick the first file name for the current timestamp that does not exist yet
         */
        String fullName = DateFormat.format("yyyy-MM-dd_kk.mm.ss", new Date()).toString();
        // The suffix counts up from 0, so shots within the same second get name.0.jpg, then
        // name.1.jpg, and so on.
        int key = 0;
        File resultFile;
        do{
            resultFile = new File(customDirectory.getAbsolutePath()+File.separator+""+fullName+"."+(key)+".jpg");
            ++key;
        }while(resultFile.exists());
        /*
         * Set the photoFile internal reference to the file to use
         * Set the jpegData internal reference to the bit array
         */
        activity.photoFile = resultFile;
        activity.jpegData = data;
        /*
         * Display the confirmation layout for the user
         */
        RelativeLayout rlCamera = (RelativeLayout)activity.findViewById(ViewIds.rl_camera);
        RelativeLayout rlCameraResults = (RelativeLayout)activity.findViewById(ViewIds.rl_camera_results);
        ImageView ivCameraResults = (ImageView)activity.findViewById(ViewIds.iv_camera_results);
        rlCamera.setVisibility(RelativeLayout.GONE);
        rlCameraResults.setVisibility(RelativeLayout.VISIBLE);
        /*
         * Calculate the rotation index of the shot from the camera facing and the last recorded orientation
         */
        int rotateIndex;
        // The base is 1 for cameraFacing 0 and 3 otherwise. The landscape offsets swap between the
        // two cameras. For example, cameraFacing 0 in LANDSCAPE_NORMAL gives 1 + 3 = 4, so indexes
        // range from 1 to 6.
        int cameraBaseOrientation = 3;
        if(activity.cameraFacing == Camera.CameraInfo.CAMERA_FACING_BACK)cameraBaseOrientation = 1;
        switch (activity.orientation){
            case PORTRAIT_NORMAL:   rotateIndex =  cameraBaseOrientation + 0;break;
            case LANDSCAPE_INVERSE: rotateIndex =  cameraBaseOrientation + (activity.cameraFacing!=Camera.CameraInfo.CAMERA_FACING_BACK ? 3:1);break;
            case PORTRAIT_INVERSE:  rotateIndex =  cameraBaseOrientation + 2;break;
            case LANDSCAPE_NORMAL:  rotateIndex =  cameraBaseOrientation + (activity.cameraFacing!=Camera.CameraInfo.CAMERA_FACING_BACK ? 1:3);break;
            default:                rotateIndex =  cameraBaseOrientation; break;
        }
        /*
         * Finally, apply the bitmap to the results ImageView with the correct rotation
         */
        ivCameraResults.setImageBitmap(activity.decodePhoto(rotateIndex));
    }
}
