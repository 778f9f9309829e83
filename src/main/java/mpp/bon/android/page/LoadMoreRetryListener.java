/*
 * Dialog button handler that shows the activity's loading mask and then calls retryTask(true) on
 * its pages object; it differs from LoadMoreCancelListener only in passing true.
 */
package mpp.bon.android.page;

import android.content.DialogInterface;

class LoadMoreRetryListener implements DialogInterface.OnClickListener {
    final UserPageActivity$LoadMorePages pages;
    LoadMoreRetryListener(UserPageActivity$LoadMorePages pages) {
        this.pages = pages;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        pages.activity.loadingMask.show();
        pages.retryTask(true);
    }
                    
}
