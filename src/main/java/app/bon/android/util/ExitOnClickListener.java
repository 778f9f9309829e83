/*
 * Crash dialog button: deletes the saved error file named by fn_err and then ends the process with
 * System.exit(0).
 */
package app.bon.android.util;

import android.content.DialogInterface;

import chat.android.BON;
import chat.android.R;

class ExitOnClickListener implements DialogInterface.OnClickListener {
	final UncaughtExceptionReporter reporter;

	ExitOnClickListener(UncaughtExceptionReporter reporter) {
		this.reporter = reporter;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		DialogUtil.deleteFile(BON.getResString(R.string.fn_err));
		System.exit(0);
	}
}
