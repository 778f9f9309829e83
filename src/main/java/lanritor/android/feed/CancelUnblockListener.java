/*
 * Handles the cancel button of the unblock timeout dialog: it hides the spinner and dismisses the
 * dialog, and starts no further unblock attempt.
 */
package lanritor.android.feed;

import android.content.DialogInterface;

import app.bon.android.util.SpinnerOverlay;

class CancelUnblockListener implements DialogInterface.OnClickListener {

	final UnblockUserTask task;
	final SpinnerOverlay loader;
	
	CancelUnblockListener(UnblockUserTask task, SpinnerOverlay loader) {
		this.task = task;
		this.loader = loader;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		loader.hide();
		dialog.dismiss();
	}
}
