/*
 * Removes the row at the task's position from the activity's adapter when that index is still
 * below the row count, and hides the loading mask either way.
 */
package app.android.user;

class UnblockUserCallback implements Runnable
{
	final UnblockUserTask unblockTask;

	UnblockUserCallback(UnblockUserTask unblockTask)
	{
		this.unblockTask = unblockTask;
	}

	@Override
	public void run()
	{
		//remove the row from the list, and notify the adapter
		if (unblockTask.position < unblockTask.activity.adapter.getCount())
		{
			unblockTask.activity.adapter.remove(unblockTask.activity.adapter.getItem(unblockTask.position));
			unblockTask.activity.adapter.notifyDataSetChanged();
		}
		
		unblockTask.activity.loadingMask.hide();
	}
}
