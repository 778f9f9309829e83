/*
 * Dialog button handler that closes the activity it was given, keeping the GetEventDetails
 * reference alongside it.
 */
package mpp.bon.android.feed.event;

import android.app.Activity;
import android.content.DialogInterface;

class EventDetailsErrorListener implements DialogInterface.OnClickListener
{
	final EventFeedActivity$GetEventDetails details;
	final Activity activity;

	EventDetailsErrorListener(EventFeedActivity$GetEventDetails details, Activity activity) {
		this.details = details;
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Both arguments are ignored, so any button this listener is attached to ends the screen.
		activity.finish();
	}
}
