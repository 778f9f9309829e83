/*
 * Calls WebApi.unhideUserFeeds for userId, then posts a HideUserCallback to the activity's UI
 * thread, which drops the row at position and hides the loading mask.
 */
package app.android.user;

import app.bon.android.util.WebApi;

class HideUserTask implements Runnable
{
	final long userId;
	final int position;
	final UserActivity activity;

	HideUserTask(UserActivity activity, long userId, int position)
	{
		this.activity = activity;
		this.userId = userId;
		this.position = position;
	}

	@Override
	public void run()
	{
		//some error handling here would be nice
		WebApi.unhideUserFeeds(userId);
		
		activity.runOnUiThread(new HideUserCallback(this));
	}

	@Override
	protected Object clone() throws CloneNotSupportedException
	{
		return super.clone();
	}
}
