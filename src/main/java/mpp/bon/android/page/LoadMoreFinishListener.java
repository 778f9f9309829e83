/*
 * Dialog button handler that closes the activity passed to it by calling finish(), whichever
 * button index it receives.
 */
package mpp.bon.android.page;

import android.app.Activity;
import android.content.DialogInterface;

class LoadMoreFinishListener implements DialogInterface.OnClickListener {
    final UserPageActivity$LoadMorePages pages;
    final Activity activity;
    LoadMoreFinishListener(UserPageActivity$LoadMorePages pages, Activity activity) {
        this.pages = pages;
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int item) {
        activity.finish();
    }
}
