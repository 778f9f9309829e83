/*
 * Dialog click handler that closes the screen by finishing the given activity, whichever button
 * index arrives.
 */
package lanritor.android.feed;

import android.app.Activity;
import android.content.DialogInterface;

class PageDetailsCloseListener implements DialogInterface.OnClickListener {
	final oldFeedActivity$LoadPageDetails details;
	final Activity activity;
	
	/**
	 * The activity is held strongly for as long as the dialog keeps this listener.
	 */
	PageDetailsCloseListener(oldFeedActivity$LoadPageDetails details, Activity activity) {
		this.details = details;
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.finish();
	}

}
