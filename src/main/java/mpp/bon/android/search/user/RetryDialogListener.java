/*
 * Dialog button handler that calls retryTask(true) on the stored search, whichever button was
 * pressed.
 */
package mpp.bon.android.search.user;

import android.content.DialogInterface;

class RetryDialogListener implements DialogInterface.OnClickListener { //retries the search task
    final UserSearchActivity$UserSearch search;

    RetryDialogListener(UserSearchActivity$UserSearch parent) {
        this.search = parent;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        search.retryTask(true);
    }

}
