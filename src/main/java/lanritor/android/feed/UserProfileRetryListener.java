/*
 * Retry button handler for the profile dialog: it runs the prepared copy task with the paging and
 * filter values the failed task stored.
 */
package lanritor.android.feed;

import android.content.DialogInterface;

class UserProfileRetryListener implements DialogInterface.OnClickListener {
	final UserProfileLoadTask originalTask;
	final UserProfileLoadTask retryTask;
	
	UserProfileRetryListener(UserProfileLoadTask originalTask, UserProfileLoadTask retryTask) {
		this.originalTask = originalTask;
		this.retryTask = retryTask;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		try {
			// The user id travels in the copy task. A second click throws, because an AsyncTask
			// runs only once, and the catch absorbs it.
			retryTask.execute(originalTask.maxFeedId, originalTask.minFeedId, originalTask.filter, originalTask.includeHidden);
		} catch (Exception ex) {}
	}

}
