/*
 * Stores the clicked list position in ReportDialogs.selectedReason, which the report runnables
 * read.
 */
package app.bon.android.util;

import android.content.DialogInterface;

final class ChoiceListener implements DialogInterface.OnClickListener {

	@Override
	public void onClick(DialogInterface dialog, int which) {
		ReportDialogs.selectedReason = which;
	}
}
