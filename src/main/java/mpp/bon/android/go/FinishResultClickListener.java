/*
 * Closes the activity held by the parent ShowResultRunnable when the result error dialog is
 * clicked, whichever button was pressed.
 */
package mpp.bon.android.go;

import android.content.DialogInterface;

class FinishResultClickListener implements DialogInterface.OnClickListener {

	final ShowResultRunnable parent;

	FinishResultClickListener(ShowResultRunnable parent) {
		this.parent = parent;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		parent.activity.finish();
	}

}
