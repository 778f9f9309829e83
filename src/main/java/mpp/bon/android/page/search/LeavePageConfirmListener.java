/*
 * Confirmation handler for leaving a page: on any button index it starts a JoinPageTask with the
 * parent listener's activity, item and callback and the button view captured when the dialog was
 * built.
 */
package mpp.bon.android.page.search;

import android.content.DialogInterface;
import android.view.View;

class LeavePageConfirmListener implements DialogInterface.OnClickListener {
    final JoinLeavePageListener parent;
    final View view;
    LeavePageConfirmListener(JoinLeavePageListener parent, View view) {
    	this.parent = parent;
        this.view = view;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
		new JoinPageTask(this.parent.activity, this.view, this.parent.item, this.parent.callback).execute();
    }

    @Override
    protected Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
