/*
 * Dialog click listener that ends the given activity whichever button index is passed. It is built
 * together with a UserFeedActivity$GetUserDetails task.
 */
package mpp.bon.android.feed.user;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * Finishes the activity from the user details dialog
 */
class FinishDetailsListener implements DialogInterface.OnClickListener {
    
    // members
    final UserFeedActivity$GetUserDetails details;
    final Activity activity;
    
    FinishDetailsListener(UserFeedActivity$GetUserDetails details, Activity activity) {
        this.details = details;
        this.activity = activity;
    }
    
    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // This ends the whole activity, not only the dialog, and the dialog is not dismissed
        // first.
        activity.finish();
    }
}
