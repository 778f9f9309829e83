/*
 * Dialog click handler for an error prompt that finishes the held activity on any button press.
 */
package mpp.bon.android.feed.page;

import android.app.Activity;
import android.content.DialogInterface;

class FinishOnErrorClickListener implements DialogInterface.OnClickListener {

	final PageFeedActivity$GetPageDetails details;
	final Activity activity;
	
	FinishOnErrorClickListener(PageFeedActivity$GetPageDetails details, Activity activity) {
		this.details = details;
		this.activity = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The button index is ignored; every click closes the activity.
		this.activity.finish();
	}
}
