/*
 * Finishes the activity from the friends-events timeout dialog's cancel-labelled button,
 * abandoning the page that failed to load.
 */
package mpp.bon.android.event;

import android.app.Activity;
import android.content.DialogInterface;

class EventFriendsFinishListener extends Object implements DialogInterface.OnClickListener {

    //class variables
    final EventFriendsLoader owner;
    final Activity activity;

    EventFriendsFinishListener(EventFriendsLoader owner, Activity activity) {
        this.owner = owner;
        this.activity = activity;
    }

    @Override // DialogInterface.OnClickListener
    public void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }

    @Override // Object
    protected Object clone() throws CloneNotSupportedException {
        // The class does not implement Cloneable, so Object.clone throws
        // CloneNotSupportedException.
        return super.clone();
    }
}
