/*
 * Dialog button handler whose click calls retryTask(true) on the stored
 * InboxFragment$GetMoreInboxMessagesNew task, whatever button was pressed.
 */
package mpp.bon.android.message;

import android.content.DialogInterface;

class GetMoreRetryListener implements DialogInterface.OnClickListener {
    final InboxFragment$GetMoreInboxMessagesNew task;
    
    GetMoreRetryListener(InboxFragment$GetMoreInboxMessagesNew task) {
        this.task = task;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        task.retryTask(true);
    }
}
