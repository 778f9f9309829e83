/*
 * Closes the given GoActivity when its dialog is clicked, whichever button was pressed.
 */
package mpp.bon.android.go;

import android.content.DialogInterface;

class FinishClickListener implements DialogInterface.OnClickListener {

	final GoActivity activity;

	FinishClickListener(GoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.finish();
	}

}
