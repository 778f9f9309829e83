package lanritor.android.feed;

import android.content.DialogInterface;

/**
 * The "try again" action runs the prepared retry task with the feed request values kept on the failed
 * task.
 */
class RetryFeedLoadListener implements DialogInterface.OnClickListener {
	
	final FeedLoadTask originalTask;
	final FeedLoadTask retryTask;
	
	RetryFeedLoadListener(FeedLoadTask originalTask, FeedLoadTask retryTask) {
		this.originalTask = originalTask;
		this.retryTask = retryTask;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// execute throws IllegalStateException on a task that has already started, for example
		// after a second click. That exception is swallowed.
		try {
			// Retry the load with the retry task
			retryTask.execute(originalTask.maxFeedId, originalTask.minFeedId, originalTask.filter, originalTask.includeHidden);
		} catch (Exception ignore) { }
	}
}
