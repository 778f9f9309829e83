/*
 * Dismisses just the dialog whose button was pressed and leaves the activity running, unlike the
 * finish listeners, which close it.
 */
package mpp.bon.android.event;

import android.content.DialogInterface;

class EventDismissListener extends Object implements DialogInterface.OnClickListener {

    //class vars
    final EventActivity activity;

    EventDismissListener(EventActivity a) {
        super();
        activity = a;
    }

    @Override // DialogInterface.OnClickListener
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    @Override // Object
    protected Object clone() throws CloneNotSupportedException {
        // The class does not implement Cloneable, so this throws CloneNotSupportedException.
        return super.clone();
    }
}
