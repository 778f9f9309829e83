package mpp.util.activity;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

/**
 * Listener for a onClick event for an AlertDialog that wraps up the underlying activity
 */
class ExitOnClickListener implements OnClickListener{

    /**
     * The activity that is closed when the dialog button is pressed.
     */
    final CameraActivity activity;

    /**
     * Basic constructor that takes in the calling activity
     *
     * @param activity the activity that wraps this listener to finish
     */
    ExitOnClickListener(final CameraActivity activity){
        this.activity = activity;
    }

    /**
     * Finishes the activity for any button; the dialog and button index are not used.
     */
    @Override
    public void onClick(final DialogInterface dialogInterface, final int which){
        /*
         * Just finish the activity
         */
        activity.finish();
    }
}
