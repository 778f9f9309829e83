/*
 * Dialog button handler that shows the activity's loading mask again and then calls
 * retryTask(false) on the UserPageActivity$LoadMorePages object it was built with.
 */
package mpp.bon.android.page;

import android.content.DialogInterface;

class LoadMoreCancelListener implements DialogInterface.OnClickListener {
    final UserPageActivity$LoadMorePages pages;
    LoadMoreCancelListener(UserPageActivity$LoadMorePages pages) {
        this.pages = pages;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        pages.activity.loadingMask.show();
        pages.retryTask(false);
    }
}
