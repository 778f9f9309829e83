/*
 * Serves as the cancel listener on the timeout dialog of LoadFeedItemTask, so declining another
 * try finishes the activity instead of leaving it without a feed item.
 */
package mpp.bon.android.comment;

import android.app.Activity;
import android.content.DialogInterface;

class FinishFeedItemListener implements DialogInterface.OnClickListener {
	final LoadFeedItemTask owner;
	final Activity activity;
	
	FinishFeedItemListener(final LoadFeedItemTask owner, final Activity activity) {
		this.owner = owner;
		this.activity = activity;
	}

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
		this.activity.finish();
	}
}
