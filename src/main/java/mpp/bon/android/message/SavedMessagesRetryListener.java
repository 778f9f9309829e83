/*
 * Dialog button handler that starts the prepared retry task. It passes no arguments because that
 * task reads its page number from the fragment, and exceptions from execute are ignored.
 */
package mpp.bon.android.message;

import android.content.DialogInterface;

/**
 * For use with {@link SavedMessagesLoadTask}.
 */
class SavedMessagesRetryListener implements DialogInterface.OnClickListener {
	final SavedMessagesLoadTask failedTask;
	final SavedMessagesLoadTask retryTask;
	SavedMessagesRetryListener(SavedMessagesLoadTask failedTask, SavedMessagesLoadTask retryTask)
	{
		this.failedTask = failedTask;
		this.retryTask = retryTask;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) 
	{
		try {
			retryTask.execute(new Void[0]);
        } catch (Exception ignore) 
        {}
	}
}
