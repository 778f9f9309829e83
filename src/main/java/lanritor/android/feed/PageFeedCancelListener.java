/*
 * Cancel button handler for the retry dialog that PageFeedLoadTask builds. Clicking it finishes
 * the activity, leaving the screen instead of loading again.
 */
package lanritor.android.feed;

import android.app.Activity;
import android.content.DialogInterface;

class PageFeedCancelListener implements DialogInterface.OnClickListener {
	final PageFeedLoadTask pageFeedTask;
	final Activity activity;
	
	PageFeedCancelListener(PageFeedLoadTask pageFeedTask, Activity activity) {
		this.pageFeedTask = pageFeedTask;
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.finish();
	}

}
