/*
 * Calls the callback when it is non-null, then dismisses the dialog. Both run on the thread that
 * delivered the click.
 */
package app.bon.android.util;

import android.content.DialogInterface;

final class RunAndDismissListener4 implements DialogInterface.OnClickListener
{
	final Runnable callback;
	
	RunAndDismissListener4(Runnable callback)
	{
		this.callback = callback;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		if (callback != null)
			callback.run();
		dialog.dismiss();
	}
}
