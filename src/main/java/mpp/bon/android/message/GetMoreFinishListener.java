/*
 * Dialog button handler whose click finishes the activity it was built with, whatever button index
 * is passed.
 */
package mpp.bon.android.message;

import android.app.Activity;
import android.content.DialogInterface;

class GetMoreFinishListener implements DialogInterface.OnClickListener {
    final Activity activity;
    final InboxFragment$GetMoreInboxMessagesNew task;
    
    GetMoreFinishListener(InboxFragment$GetMoreInboxMessagesNew task,
            Activity activity) {
        this.task = task;
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }
}
