/*
 * Click handler that only dismisses the dialog it was clicked in.
 */
package app.bon.android.util;

import android.content.DialogInterface;

final class DismissListener implements DialogInterface.OnClickListener
{
	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		dialog.dismiss();
	}
}
