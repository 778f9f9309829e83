/*
 * Closes the activity when the cancel button of the event-details timeout dialog is pressed, which
 * ends that loader's retry chain.
 */
package mpp.bon.android.event;

import android.app.Activity;
import android.content.DialogInterface;

class EventDetailsTimeoutFinishListener extends Object implements DialogInterface.OnClickListener {

    //class variables
    final EventDetailsLoader details;
    final Activity activity;

    EventDetailsTimeoutFinishListener(EventDetailsLoader details, Activity activity) {
        super();
        this.details = details;
        this.activity = activity;
    }

    @Override // DialogInterface.OnClickListener
    public void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }

    @Override // Object
    protected Object clone() throws CloneNotSupportedException {
        // Without Cloneable, Object.clone throws CloneNotSupportedException here.
        return super.clone();
    }
}
