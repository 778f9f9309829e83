/*
 * Click handler that blocks one user off the clicking thread by starting
 * BlockUserCallbackRunnable, which reads the id and callback from here.
 */
package app.bon.android.util;

import android.content.DialogInterface;

final class BlockUserCallbackListener implements DialogInterface.OnClickListener
{
	final long userId;
	final Runnable callback;
	
	BlockUserCallbackListener(long userId, Runnable callback)
	{
		this.userId = userId;
		this.callback = callback;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		(new Thread(new BlockUserCallbackRunnable(this))).start();
	}
}
