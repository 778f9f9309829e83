/*
 * Retry button handler for the feed list dialog: it runs a prepared copy task with the paging,
 * filter and owner values the failed task last stored.
 */
package lanritor.android.feed;

import android.content.DialogInterface;

class FeedListRetryListener implements DialogInterface.OnClickListener {
	final FeedListLoadTask originalTask;
	final FeedListLoadTask retryTask;
	
	FeedListRetryListener(FeedListLoadTask originalTask, FeedListLoadTask retryTask) {
		this.originalTask = originalTask;
		this.retryTask = retryTask;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		try {
			// An AsyncTask can run only once, so a second click throws here and the catch absorbs
			// it.
			retryTask.execute(originalTask.maxFeedId, originalTask.minFeedId, originalTask.filter, originalTask.includeHidden, originalTask.ownerId);
		} catch (Exception ex) {}
	}

}
