/*
 * Handles a dialog button by hiding the given spinner overlay and then dismissing the dialog;
 * ShareStatusTask2 uses it as the option that declines another share attempt.
 */
package lanritor.android.feed;

import android.content.DialogInterface;

import app.bon.android.util.SpinnerOverlay;

class DismissCancelListener implements DialogInterface.OnClickListener {
	final ShareStatusTask2 owner;
	final SpinnerOverlay loader;
	
	DismissCancelListener(ShareStatusTask2 owner, SpinnerOverlay loader) {
		this.owner = owner;
		this.loader = loader;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		loader.hide();
		dialog.dismiss();
	}
}
