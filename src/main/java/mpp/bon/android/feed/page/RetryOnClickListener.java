/*
 * Dialog click handler that asks the page details task to run again on any button press.
 */
package mpp.bon.android.feed.page;

import android.content.DialogInterface;

class RetryOnClickListener implements DialogInterface.OnClickListener {

	final PageFeedActivity$GetPageDetails details;
	RetryOnClickListener(PageFeedActivity$GetPageDetails details) {
		this.details = details;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		details.retryTask();
	}
}
