/*
 * Handles the cancel button of the feed load timeout dialog by finishing the given activity, so
 * the screen closes instead of retrying.
 */
package lanritor.android.feed;

import android.app.Activity;
import android.content.DialogInterface;

class FinishActivityListener2 implements DialogInterface.OnClickListener {
	
	final FeedLoadTask task;
	final Activity activity;
	
	FinishActivityListener2(FeedLoadTask task, Activity activity) {
		this.task = task;
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// End the activity
		activity.finish();
	}

}
