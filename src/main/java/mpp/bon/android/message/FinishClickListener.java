/*
 * Dialog button handler that finishes the activity it was given, whichever button index is
 * pressed.
 */
package mpp.bon.android.message;

import android.app.Activity;
import android.content.DialogInterface;

class FinishClickListener implements DialogInterface.OnClickListener {

    final MessageActivity.GetMessages messages;
    final Activity activity;

    /**
     * Both references are stored as passed; onClick reads only the activity.
     */
    FinishClickListener(MessageActivity.GetMessages messages, Activity activity) {
        this.messages = messages;
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        activity.finish();
    }
}
