package app.android.user;

import app.bon.android.util.WebApi;

class UnhideUserTask implements Runnable
{
	final long userId;
	final int position;
	final UserActivity activity;

	UnhideUserTask(UserActivity activity, long userId, int position)
	{
		this.activity = activity;
		this.userId = userId;
		this.position = position;
	}

	@Override
	public void run()
	{
		//some error handling here would be nice
		WebApi.unhidePageFeeds(userId);
		// Row removal is posted to the UI thread, since the adapter and mask belong to it.
		this.activity.runOnUiThread(new UnhideUserCallback(this));
	}

	@Override
	protected Object clone() throws CloneNotSupportedException
	{
		return super.clone();
	}
}
