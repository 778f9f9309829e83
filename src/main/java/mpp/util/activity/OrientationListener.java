package mpp.util.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.OrientationEventListener;

/**
 * Orientation event listener that stores the current orientation on the activity when the angle
 * enters one of the four major orientation ranges
 */
class OrientationListener extends OrientationEventListener{

    
    /**
     * The activity whose orientation field receives the latest orientation.
     */
    final CameraActivity activity;
    
    OrientationListener(final CameraActivity activity, final Context context, final int rate){
        super(context, rate);

        this.activity = activity;
    }

    /**
     * On orientation changed, set the 4 major rotations to be used for the image capture process
     */
    @Override
    @SuppressLint("NewApi")
    public void onOrientationChanged(int angle) {
        /*
         * Angle between 70 and 110 degrees
         */
        if (angle < 110 && angle > 70 ){
            // Ranges are exclusive and leave gaps, such as 20 to 70 degrees. An angle in a gap
            // keeps the last stored orientation, so it does not flicker near a boundary.
            if (activity.orientation != Orientation.LANDSCAPE_INVERSE){
                /*
                 * Change the orientation
                 */
                activity.orientation = Orientation.LANDSCAPE_INVERSE;
            }
        }
        /*
         * Angle between 160 and 200 degrees
         */
        else if (angle < 200 && angle > 160){
            if (activity.orientation != Orientation.PORTRAIT_INVERSE){
                /*
                 * Change the orientation
                 */
            	activity.orientation = Orientation.PORTRAIT_INVERSE;
            }
        }
        /*
         * Angle between 250 and 290 degrees
         */
        else if (angle < 290 && angle > 250){
            if (activity.orientation != Orientation.LANDSCAPE_NORMAL){
                /*
                 * Change the orientation
                 */
            	activity.orientation = Orientation.LANDSCAPE_NORMAL;
            }
        }
        /*
         * Angle below 20 or above 340 degrees
         */
        else if (angle < 20 || angle > 340){
            // A flat device reports ORIENTATION_UNKNOWN (-1), which is below 20 and so selects
            // PORTRAIT_NORMAL.
            if (activity.orientation != Orientation.PORTRAIT_NORMAL){
                /*
                 * Change the orientation
                 */
            	activity.orientation = Orientation.PORTRAIT_NORMAL;
            }
        }
        /*
         * Otherwise keep the current orientation
         */
    }

}
