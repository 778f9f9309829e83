/*
 * Dialog button handler that closes the given activity when it is not null, whichever button was
 * pressed.
 */
package mpp.bon.android.message;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * For use with {@link SavedMessagesLoadTask}.
 */
class SavedMessagesFinishListener implements DialogInterface.OnClickListener {
	final SavedMessagesLoadTask task;
	final Activity activity;
	SavedMessagesFinishListener(SavedMessagesLoadTask task, Activity activity)
	{
		this.task = task;
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) 
	{
		if (activity != null)
			activity.finish();
	}
}
