/*
 * Cancel button of PendingRequestLoadTask's retry dialog; it finishes the given activity instead
 * of retrying.
 */
package app.android.user;

import android.app.Activity;
import android.content.DialogInterface;

class PendingRequestCancelListener implements DialogInterface.OnClickListener {

	final PendingRequestLoadTask owner;
	final Activity activity;


	PendingRequestCancelListener(PendingRequestLoadTask owner, Activity activity) {

		this.owner = owner;
		this.activity = activity;
	}


	@Override
	public void onClick(DialogInterface dialog, int which) {

		activity.finish();
	}
}
