/*
 * Turns the index of the tapped filter row into the matching InboxFilterListener callback and
 * passes along the dialog's anchor view.
 */
package mpp.bon.android.message;

import android.content.DialogInterface;

class InboxFilterClickListener implements DialogInterface.OnClickListener {
    final InboxFilterDialog dialog;
    
    InboxFilterClickListener(InboxFilterDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface di, int which) {
        // Indices follow the row order built in InboxFilterDialog.onCreateDialog: 0 all, 1 unread,
        // 2 read, 3 messages from. Any other index does nothing.
        switch (which) {
            case 0:
                dialog.listener.onAllMessages(dialog.anchor);
                break;
            case 1:
                dialog.listener.onUnreadMessages(dialog.anchor);
                break;
            case 2:
                dialog.listener.onReadMessages(dialog.anchor);
                break;
            case 3:
                dialog.listener.onMessagesFrom(dialog.anchor);
                break;
        }
    }
}
