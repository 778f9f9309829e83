/*
 * Dialog button handler that starts a ClearMessagesTask, passing the message activity both as the
 * callback target and as the weakly held activity.
 */
package mpp.bon.android.message;

import android.content.DialogInterface;

class ComposeConfirmListener implements DialogInterface.OnClickListener {
    final MessageActivity activity;
    
    ComposeConfirmListener(MessageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        new ClearMessagesTask(activity, activity).execute();                            
    }
}
