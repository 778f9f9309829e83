package mpp.bon.android.feed.page;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * Pressing any dialog button finishes the given activity, so the error dialog closes the screen.
 */
class FinishOnErrorClickListener implements DialogInterface.OnClickListener {

	final PageFeedActivity$GetPageDetails details;
	final Activity activity;
	
	FinishOnErrorClickListener(PageFeedActivity$GetPageDetails activity, Activity feedActivity) {
		this.details = activity;
		this.activity = feedActivity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		this.activity.finish();
	}
}
