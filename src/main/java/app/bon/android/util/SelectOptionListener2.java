/*
 * Stores the clicked item index into ReportDialogs.selectedReason, overwriting any earlier choice.
 */
package app.bon.android.util;

import android.content.DialogInterface;

final class SelectOptionListener2 implements DialogInterface.OnClickListener
{
	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		ReportDialogs.selectedReason = which;
	}
}
