/*
 * Handles the cancel button of the share timeout dialog: it hides the spinner and dismisses the
 * dialog, and starts no further share attempt.
 */
package lanritor.android.feed;

import android.content.DialogInterface;

import app.bon.android.util.SpinnerOverlay;

class CancelShareListener implements DialogInterface.OnClickListener {

	final ShareStatusTask task;
	final SpinnerOverlay loader;
	
	CancelShareListener(ShareStatusTask task, SpinnerOverlay loader) {
		this.task = task;
		this.loader = loader;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		loader.hide();
		dialog.dismiss();
	}
}
