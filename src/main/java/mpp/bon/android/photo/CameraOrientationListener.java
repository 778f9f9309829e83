/*
 * Turns raw orientation readings, in degrees, into one of four DeviceRotation values and stores
 * the result in the owning CameraActivity's deviceRotation field. Each value has its own 40-degree
 * band. A reading that falls between bands leaves the last stored value unchanged.
 */
package mpp.bon.android.photo;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.OrientationEventListener;

class CameraOrientationListener extends OrientationEventListener {

    final CameraActivity cameraActivity;
    
    CameraOrientationListener(CameraActivity parent, Context context, int rate) {
        super(context, rate);
        cameraActivity = parent;
    }

    @SuppressLint("NewApi")
    @Override
    public void onOrientationChanged(int orientation) {
        // Each band is an open interval. For example, 90 lies inside 70..110 and gives
        // LANDSCAPE_INVERSE, while 120 matches no band and keeps the previous rotation. The last
        // band wraps through zero, and it also catches -1, the value OrientationEventListener
        // reports when it cannot tell the orientation.
        if (orientation < 110 && orientation > 70) { // landscape inverse
            if (cameraActivity.deviceRotation != DeviceRotation.LANDSCAPE_INVERSE) {
                cameraActivity.deviceRotation = DeviceRotation.LANDSCAPE_INVERSE;
            }
            
        } else if (orientation < 200 && orientation > 160) { // portrait reverse
            if (cameraActivity.deviceRotation != DeviceRotation.PORTRAIT_INVERSE) {
                cameraActivity.deviceRotation = DeviceRotation.PORTRAIT_INVERSE;
            }
            
        } else if (orientation < 290 && orientation > 250) { // landscape
            if (cameraActivity.deviceRotation != DeviceRotation.LANDSCAPE_NORMAL) {
                cameraActivity.deviceRotation = DeviceRotation.LANDSCAPE_NORMAL;
            }
            
        } else if ((orientation < 20 || orientation > 340)) {
            if (cameraActivity.deviceRotation != DeviceRotation.PORTRAIT_NORMAL) {
                cameraActivity.deviceRotation = DeviceRotation.PORTRAIT_NORMAL;
            }
        }
    } 
    
}
