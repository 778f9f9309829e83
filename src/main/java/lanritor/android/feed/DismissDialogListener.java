/*
 * Handles a dialog button by hiding the given spinner overlay and then dismissing the dialog; it
 * keeps a FetchFeedsTask reference alongside the overlay.
 */
package lanritor.android.feed;

import android.content.DialogInterface;

import app.bon.android.util.SpinnerOverlay;

class DismissDialogListener implements DialogInterface.OnClickListener {
	final FetchFeedsTask host;
	final SpinnerOverlay loader;

	DismissDialogListener(FetchFeedsTask host, SpinnerOverlay loader) {
		this.host = host;
		this.loader = loader;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		loader.hide();
		dialog.dismiss();
	}
}
