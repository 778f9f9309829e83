/*
 * Saves the clicked choice's index in ReportDialogs.selectedReason for later use.
 */
package app.bon.android.util;

import android.content.DialogInterface;

final class RateChoiceListener implements DialogInterface.OnClickListener {

	@Override
	public void onClick(DialogInterface dialog, int which) {
		ReportDialogs.selectedReason = which;
	}
}
