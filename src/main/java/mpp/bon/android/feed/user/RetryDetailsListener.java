/*
 * Dialog click listener that restarts the stored user-details task through retryTask, whichever
 * button is pressed. The dialog itself is not dismissed here.
 */
package mpp.bon.android.feed.user;

import android.content.DialogInterface;

/**
 * Retries the user details task
 */
class RetryDetailsListener implements DialogInterface.OnClickListener {
    
    // members
    final UserFeedActivity$GetUserDetails details;
    
    RetryDetailsListener(UserFeedActivity$GetUserDetails details) {
        this.details = details;
    }
    
    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        details.retryTask();
    }
}
