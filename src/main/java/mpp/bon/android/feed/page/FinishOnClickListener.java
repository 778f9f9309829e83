/*
 * Dialog click handler that ends the held activity when pressed, whatever button index arrives.
 */
package mpp.bon.android.feed.page;

import android.app.Activity;
import android.content.DialogInterface;

class FinishOnClickListener implements DialogInterface.OnClickListener {

	final PageFeedActivity$GetPageDetails details;
	final Activity activity;
	
	FinishOnClickListener(PageFeedActivity$GetPageDetails details, Activity activity) {
		this.details = details;
		this.activity = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The which argument is ignored, so every button of the dialog behaves alike.
		this.activity.finish();
	}
}
