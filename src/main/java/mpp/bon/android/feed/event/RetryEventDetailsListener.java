/*
 * Dialog button handler that asks the stored EventFeedActivity$GetEventDetails to run again
 * through retryTask, whichever button was pressed.
 */
package mpp.bon.android.feed.event;

import android.content.DialogInterface;

class RetryEventDetailsListener implements DialogInterface.OnClickListener
{
	final EventFeedActivity$GetEventDetails details;

	RetryEventDetailsListener(EventFeedActivity$GetEventDetails details) {
		this.details = details;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		details.retryTask();
	}
}
