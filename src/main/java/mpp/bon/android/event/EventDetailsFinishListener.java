/*
 * Finishes the given activity when its dialog button is pressed. The event-details loader uses it
 * for the OK button of the message it shows when a loaded event has a negative id.
 */
package mpp.bon.android.event;

import android.app.Activity;
import android.content.DialogInterface;

class EventDetailsFinishListener extends Object implements DialogInterface.OnClickListener {

    //class variables
    final EventDetailsLoader details;
    final Activity activity;

    EventDetailsFinishListener(EventDetailsLoader details, Activity activity) {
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
        // The class does not implement Cloneable, so Object.clone throws
        // CloneNotSupportedException for it.
        return super.clone();
    }
}
