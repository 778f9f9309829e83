/*
 * Retry button handler for the page feed dialog: it runs the prepared copy task with the four
 * paging and filter values the failed task stored.
 */
package lanritor.android.feed;

import android.content.DialogInterface;

class PageFeedRetryListener implements DialogInterface.OnClickListener {
	final PageFeedLoadTask originalTask;
	final PageFeedLoadTask retryTask;
	
	PageFeedRetryListener(PageFeedLoadTask originalTask, PageFeedLoadTask retryTask) {
		this.originalTask = originalTask;
		this.retryTask = retryTask;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		try {
			// No page id is passed here, since the copy task already carries it.
			retryTask.execute(originalTask.maxFeedId, originalTask.minFeedId, originalTask.filter, originalTask.includeHidden);
		} catch (Exception ex) {}
	}

}
