/*
 * Dialog button handler that finishes the activity it was given; EventAttendingLoadTask attaches
 * it to the cancel button of its timeout dialog.
 */
package mpp.bon.android.event;

import android.app.Activity;
import android.content.DialogInterface;

class FinishActivityListener implements DialogInterface.OnClickListener
{
	final EventAttendingLoadTask loadTask;
	final Activity activity;
	FinishActivityListener(EventAttendingLoadTask loadTask,Activity activity)
	{
		this.loadTask=loadTask;
		this.activity=activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which)
	{						
		activity.finish();
	}

	@Override
	protected Object clone() throws CloneNotSupportedException
	{
		return super.clone();
	}
}
