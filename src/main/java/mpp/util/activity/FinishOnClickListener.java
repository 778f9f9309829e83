package mpp.util.activity;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

/**
 * Listener for a onClick event for an AlertDialog that wraps up the underlying activity
 */
class FinishOnClickListener implements OnClickListener{

    /**
     * The activity that is closed when the dialog button is pressed.
     */
    final CameraActivity activity;

    /**
     * Basic constructor that takes in the calling activity
     *
     * @param activity the {@link CameraActivity} that wraps up this listener
     */
    FinishOnClickListener(final CameraActivity activity){
        this.activity = activity;
    }

    /**
     * Finishes the activity whichever button was pressed; the dialog and button index are ignored.
     */
    @Override
    public void onClick(final DialogInterface dialogInterface, final int which){
        /*
         * Just finish the activity
         */
        activity.finish();
    }
}
