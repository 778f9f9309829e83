/*
 * Retry-button handler for the timeout dialog of EventAttendingLoadTask: it resets the retry count
 * of the task that showed the dialog, then runs the replacement task prepared with it.
 */
package mpp.bon.android.event;

import android.content.DialogInterface;

class RetryLoadListener implements DialogInterface.OnClickListener
{
	final EventAttendingLoadTask task;
	final EventAttendingLoadTask owner;
	RetryLoadListener(EventAttendingLoadTask owner,EventAttendingLoadTask l)
	{	
	this.owner=owner;
	this.task=l;
	}	
	
	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		try
		{
            this.owner.retryCount = 0;
			// execute throws IllegalStateException if this task has already run, as on a second
			// click, and the empty catch drops it.
			task.execute(new Void[]{});
        }
		catch(Exception ex){}
	}

	@Override
	protected Object clone() throws CloneNotSupportedException
	{
		return super.clone();
	}
}
