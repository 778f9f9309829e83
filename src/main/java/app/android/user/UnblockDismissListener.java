/*
 * Cancel handler for the unblock retry dialog: it hides the spinner overlay and closes the dialog,
 * so the screen is usable again once the user stops retrying.
 */
package app.android.user;

import android.content.DialogInterface;

import app.bon.android.util.SpinnerOverlay;

class UnblockDismissListener implements DialogInterface.OnClickListener {
	final UnblockUserTask2 task;
	final SpinnerOverlay mask;
	
	UnblockDismissListener(UnblockUserTask2 task, SpinnerOverlay mask){
		this.task = task;
		this.mask = mask;
	}
	
	public void onClick(DialogInterface arg0, int arg1) {
		mask.hide();
    	arg0.dismiss();
	}
}
