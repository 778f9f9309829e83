/*
 * Dialog click handler that ends the whole process; FeedListLoadTask passes it as the exit button
 * of its retry dialog.
 */
package lanritor.android.feed;

import android.content.DialogInterface;

class ExitAppListener implements DialogInterface.OnClickListener {
	final FeedListLoadTask feedTask;
	
	ExitAppListener(FeedListLoadTask feedTask) {
		this.feedTask = feedTask;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		System.exit(0);	
	}

}
