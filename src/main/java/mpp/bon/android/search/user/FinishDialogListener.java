/*
 * Dialog button handler that finishes the activity given at construction. It ignores the which
 * argument, so any button bound to it closes that activity.
 */
package mpp.bon.android.search.user;

import android.app.Activity;
import android.content.DialogInterface;

//This listener will close the given parent activity
class FinishDialogListener implements DialogInterface.OnClickListener {
    final UserSearchActivity$UserSearch search;
    final Activity activity;

    FinishDialogListener(UserSearchActivity$UserSearch parent, Activity activity) {
        this.search = parent;
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }
}
