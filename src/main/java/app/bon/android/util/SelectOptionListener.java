/*
 * Saves the clicked index in ReportDialogs.selectedReason, the shared choice that the report
 * runnables read.
 */
package app.bon.android.util;

import android.content.DialogInterface;

final class SelectOptionListener implements DialogInterface.OnClickListener
{
	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		ReportDialogs.selectedReason = which;
	}
}
