/*
 * Dialog button handler that dismisses the clicked dialog whichever button was pressed, and keeps
 * the task it was built for.
 */
package mpp.bon.android.search.user;

import android.content.DialogInterface;

class DismissOnClickListener implements DialogInterface.OnClickListener {
    final LoadMoreUsersTask owner;

    DismissOnClickListener(LoadMoreUsersTask owner){
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface even, int which) {
        even.dismiss();
    }
}
