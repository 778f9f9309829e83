package lanritor.android.feed;

import android.content.DialogInterface;

import app.bon.android.util.SpinnerOverlay;

/**
 * Declining a retry hides the spinner overlay and closes the dialog.
 */
class DismissCancelListener implements DialogInterface.OnClickListener {
	final ShareStatusTask2 owner;
	final SpinnerOverlay dialogHolder;
	
	DismissCancelListener(ShareStatusTask2 owner, SpinnerOverlay dialogHolder) {
		this.owner = owner;
		this.dialogHolder = dialogHolder;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialogHolder.hide();
		dialog.dismiss();
	}
}
