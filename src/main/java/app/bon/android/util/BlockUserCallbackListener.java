package app.bon.android.util;

import android.content.DialogInterface;

/**
 * Clicking starts the block on a new thread, off the UI thread.
 */
final class BlockUserCallbackListener implements DialogInterface.OnClickListener
{
	final long userId;
	final Runnable callback;
	
	BlockUserCallbackListener(long _u, Runnable _c)
	{
		userId = _u;
		callback = _c;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		(new Thread(new BlockUserCallbackRunnable(this))).start();
	}
}
