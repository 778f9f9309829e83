package app.android.user;

class HideUserCallback implements Runnable
{
	final HideUserTask hideTask;

	HideUserCallback(HideUserTask hideTask)
	{
		this.hideTask = hideTask;
	}

	@Override
	public void run()
	{
		//remove the row from the list, and notify the adapter
		if (hideTask.position < hideTask.activity.adapter.getCount())
		{
			// Guarded above so a list that shrank during the call is not indexed past its end.
			hideTask.activity.adapter.remove(hideTask.activity.adapter.getItem(hideTask.position));
			hideTask.activity.adapter.notifyDataSetChanged();
		}
		
		// The mask is hidden whether or not a row was removed.
		hideTask.activity.loadingMask.hide();
	}
}
