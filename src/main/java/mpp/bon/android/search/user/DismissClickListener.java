/*
 * Closes the dialog on any button press; UserSearchTask passes it as a listener for its timeout
 * dialog.
 */
package mpp.bon.android.search.user;

import android.content.DialogInterface;

class DismissClickListener implements DialogInterface.OnClickListener {
    final UserSearchTask task;
    
    DismissClickListener(UserSearchTask task) {
        this.task = task;
    }
    
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
