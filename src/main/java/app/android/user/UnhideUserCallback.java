/*
 * Removes the row at the task's position if that index is still within the adapter, then hides the
 * activity's loading mask in every case.
 */
package app.android.user;

class UnhideUserCallback implements Runnable
{
	final UnhideUserTask unhideTask;

	UnhideUserCallback(UnhideUserTask unhideTask)
	{
		this.unhideTask = unhideTask;
	}

	@Override
	public void run()
	{
		//remove the row from the list, and notify the adapter
		if (unhideTask.position < unhideTask.activity.adapter.getCount())
		{
			unhideTask.activity.adapter.remove(unhideTask.activity.adapter.getItem(unhideTask.position));
			unhideTask.activity.adapter.notifyDataSetChanged();
		}
		
		unhideTask.activity.loadingMask.hide();
	}
}
