/*
 * Timer job that starts a server fetch of recipients for one query string once the typing delay
 * has passed.
 */
package mpp.bon.android.message;

import java.util.TimerTask;

/**
 * RecipientFilterWatcher的timer task。
 */
class RecipientFilterTask extends TimerTask 
{
    final RecipientFilterWatcher watcher;
    final String query;
    /**
     * Task的建構子。
     * @param watcher RecipientFilterWatcher
     * @param query query字串
     */
	RecipientFilterTask(RecipientFilterWatcher watcher, String query)
	{
		this.watcher = watcher; 
		this.query = query;
	}
	/**
	 * 執行篩選動作。
	 */
	@Override
	public void run() {
		// The new task is stored on the watcher so that the next text change can cancel it.
		watcher.loadTask = new RecipientLoadTask(watcher.activity, watcher.activity, watcher.listView, watcher.activity.loadingMask);
		watcher.loadTask.execute(new String[]{query});
	}
}
