/*
 * Dialog button handler that starts the Intent given at construction from the event details
 * activity, ignoring which button was pressed.
 */
package mpp.bon.android.event;

import android.content.DialogInterface;
import android.content.Intent;

class StartIntentOnClickListener implements DialogInterface.OnClickListener {
    final EventDetailsActivity activity;
    final Intent intent;

    StartIntentOnClickListener(EventDetailsActivity activity, Intent intent) {
        this.activity = activity;
        this.intent = intent;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The intent is launched as is, with no flags added and no check for an activity to handle
        // it.
        this.activity.startActivity(this.intent);
    }

    @Override
    protected Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
