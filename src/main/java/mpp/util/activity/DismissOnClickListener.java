package mpp.util.activity;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

/**
 * Listener for a onClick event for an AlertDialog that wraps up the underlying activity
 */
class DismissOnClickListener implements OnClickListener{

    /**
     * The activity that is finished by this listener.
     */
    final CameraActivity activity;

    /**
     * Basic constructor that takes in the calling activity
     *
     * @param activity the activity that wraps this listener to finish
     */
    DismissOnClickListener(final CameraActivity activity){
        this.activity = activity;
    }

    /**
     * Despite the name, this finishes the whole activity for any button, not just the dialog.
     */
    @Override
    public void onClick(final DialogInterface dialogInterface, final int which){
        /*
         * Just finish the activity
         */
        activity.finish();
    }
}
