package lanritor.android.feed;

import android.content.DialogInterface;

import app.bon.android.util.SpinnerOverlay;

/**
 * Button handler that hides the spinner overlay, then closes the dialog.
 */
class DismissDialogListener implements DialogInterface.OnClickListener {
	final FetchFeedsTask host;
	final SpinnerOverlay dialogHolder;

	DismissDialogListener(FetchFeedsTask host, SpinnerOverlay dialogHolder) {
		this.host = host;
		this.dialogHolder = dialogHolder;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialogHolder.hide();
		dialog.dismiss();
	}
}
