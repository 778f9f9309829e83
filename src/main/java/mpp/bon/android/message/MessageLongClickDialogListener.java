/*
 * Maps a tap in the basic long-press menu to a MessageActionListener call on the dialog's
 * messageView. When the message is from me there is no Reply item, so tapping position 0 becomes
 * index 1 and calls onSaveMessage or onUnsave.
 */
package mpp.bon.android.message;

import android.content.DialogInterface;

class MessageLongClickDialogListener implements DialogInterface.OnClickListener {
	final MessageLongClickDialog dialog;

	MessageLongClickDialogListener(MessageLongClickDialog owner) {
		dialog = owner;
	}

	@Override
	public void onClick(DialogInterface dialogInterface, int i) {
		// Shift the index when the "Reply" item is hidden
		int index = i + (dialog.fromMe ? 1 : 0);
		switch (index) {
			case 0:
				dialog.listener.onReply(dialog.messageView);
				break;
			case 1:
				if (dialog.isSaved) {
					dialog.listener.onUnsave(dialog.messageView);
				} else {
					dialog.listener.onSaveMessage(dialog.messageView);
				}
				break;			
			case 2:
				if (dialog.isDeleted) {
					dialog.listener.onRestoreMessage(dialog.messageView);
				} else {
					dialog.listener.onDeleteMessage(dialog.messageView);	
				}
				break;
			case 3:
				dialog.listener.onDestroyMessage(dialog.messageView);
				break;
		}
	}
}
