package lanritor.android.feed;

import android.content.DialogInterface;

/**
 * Closing the event dialog drops any selected event, so the status is left with none.
 */
class CloseDialogListener implements DialogInterface.OnClickListener
{
	final oldStatusActivity statusActivity;
	
	CloseDialogListener(oldStatusActivity statusActivity)
	{
		this.statusActivity = statusActivity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		// Clear the current event when the dialog is closed
		statusActivity.clearEvent();
	}
}
