/*
 * Dialog button handler that closes the dialog it was clicked in and does nothing else.
 */
package mpp.bon.android.search.user;

import android.content.DialogInterface;

class DismissListener implements DialogInterface.OnClickListener {
    final DisplayNameSearchTask task;

    DismissListener(DisplayNameSearchTask task) {
        this.task = task;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
