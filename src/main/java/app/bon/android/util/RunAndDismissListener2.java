/*
 * Same behavior as RunAndDismissListener: the optional callback runs first on the clicking thread,
 * then the dialog closes.
 */
package app.bon.android.util;

import android.content.DialogInterface;

final class RunAndDismissListener2 implements DialogInterface.OnClickListener
{
	final Runnable callback;
	
	RunAndDismissListener2(Runnable callback)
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
