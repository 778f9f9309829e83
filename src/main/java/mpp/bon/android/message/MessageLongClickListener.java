package mpp.bon.android.message;

import android.content.DialogInterface;

/**
 * 用{@link DialogInterface.OnClickListener}實作{@link MessageLongClickDialog}的功能。
 */
class MessageLongClickListener implements DialogInterface.OnClickListener {
	private final MessageLongClickDialog2 dialog;

	MessageLongClickListener(MessageLongClickDialog2 dialog) {
		this.dialog = dialog;
	}

	/**
	 * With the shift, position 1 is always Restore or Delete, and case 2 can only be reached for
	 * deleted messages. For example, on a deleted message of one's own, tapped position 1 becomes
	 * 2 and destroys the message.
	 */
	@Override
	public void onClick(final DialogInterface dialogInt, final int numberInList) 
	{
		// "Reply" is not listed for own messages, so shift the index
		int which = numberInList + (dialog.fromMe ? 1 : 0);
		switch (which) 
		{
		case 0: //Reply
			dialog.listener.onReply(dialog.messageView);
			break;
		case 1: //Restore / Delete
			if (dialog.isDeleted)
	 			dialog.listener.onRestoreMessage(dialog.messageView);
	    		else
	    	  		dialog.listener.onDeleteMessage(dialog.messageView);
			break;
			
		case 2: //Really Delete
			dialog.listener.onDestroyMessage(dialog.messageView);
	    	  	break;
		}
	}
}
