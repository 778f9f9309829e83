/*
 * Turns a tap in the inbox long-press menu into a call on the dialog's MessageActionListener,
 * passing the dialog's messageView. The tapped position is mapped back to an action using the same
 * flags that decided which items the dialog listed.
 */
package mpp.bon.android.message;

import android.content.DialogInterface;

class InboxMessageLongClickDialogListener implements DialogInterface.OnClickListener {
    final InboxMessageLongClickDialog dialog;

    InboxMessageLongClickDialogListener(InboxMessageLongClickDialog owner) {
        dialog = owner;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // Shift the index when the "Reply" item is hidden
        int index = i + (dialog.fromMe ? 1 : 0);
        // Indexes follow the full item order with Reply at 0. For example, fromMe true and
        // isDeleted true list Mark Read/Unread, Save/Unsave, Restore, Delete Forever; tapping
        // position 3 becomes index 4 and calls onDestroyMessage.
        switch (index) {
            case 0:
                dialog.listener.onReply(dialog.messageView);
                break;
            case 1:
                if (dialog.isRead) {
                    dialog.listener.onMarkUnread(dialog.messageView);
                } else {
                    dialog.listener.onMarkRead(dialog.messageView);
                }
                break;
            case 2:
                if (dialog.isSaved) {
                    dialog.listener.onUnsave(dialog.messageView);
                } else {
                    dialog.listener.onSaveMessage(dialog.messageView);
                }
                break;            
            case 3:
                if (dialog.isDeleted) {
                    dialog.listener.onRestoreMessage(dialog.messageView);
                } else {
                    dialog.listener.onDeleteMessage(dialog.messageView);    
                }
                break;
            case 4:
                dialog.listener.onDestroyMessage(dialog.messageView);
                break;
            }
    }
}
