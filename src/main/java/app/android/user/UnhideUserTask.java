/*
 * Calls WebApi.unhidePageFeeds with pageId, then queues an UnhideUserCallback on the activity's UI
 * thread to remove the row at position and hide the loading mask.
 */
package app.android.user;

import app.bon.android.util.WebApi;

class UnhideUserTask implements Runnable
{
	final long pageId;
	final int position;
	final UserActivity activity;

	UnhideUserTask(UserActivity activity, long pageId, int position)
	{
		this.activity = activity;
		this.pageId = pageId;
		this.position = position;
	}

	@Override
	public void run()
	{
		//some error handling here would be nice
		WebApi.unhidePageFeeds(pageId);
		this.activity.runOnUiThread(new UnhideUserCallback(this));
	}

	@Override
	protected Object clone() throws CloneNotSupportedException
	{
		return super.clone();
	}
}
