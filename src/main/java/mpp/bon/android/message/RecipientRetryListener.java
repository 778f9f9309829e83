/*
 * Dialog button handler that starts the prepared retry task with the failed task's query. Any
 * exception from execute, such as starting the same task a second time, is ignored.
 */
package mpp.bon.android.message;

import android.content.DialogInterface;

/**
 * For use with {@link RecipientLoadTask}.
 */
class RecipientRetryListener implements DialogInterface.OnClickListener {
	final RecipientLoadTask failedTask;
	final RecipientLoadTask retryTask;
	RecipientRetryListener(RecipientLoadTask failedTask, RecipientLoadTask retryTask)
	{
		this.failedTask = failedTask;
		this.retryTask = retryTask;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) 
	{
		try {
			retryTask.execute(new String[]{failedTask.query});
        } catch (Exception ignore) 
        {}
	}
}
