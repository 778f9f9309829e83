/*
 * Cancel listener of the choice dialog LoadMoreCommentsTask shows once its retries run out;
 * pressing it finishes the activity rather than keeping the list without the next page.
 */
package mpp.bon.android.comment;

import android.app.Activity;
import android.content.DialogInterface;

class FinishMoreCommentsListener implements DialogInterface.OnClickListener {
	final LoadMoreCommentsTask owner;
	final Activity activity;
	
	FinishMoreCommentsListener(final LoadMoreCommentsTask owner, final Activity activity) {
		this.owner = owner;
		this.activity = activity;
	}

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
    	this.activity.finish();
	}
}
