package app.bon.android.util;

import android.content.DialogInterface;

/**
 * Clicking starts the block and report on a new thread, off the UI thread.
 */
final class BlockAndOptionListener implements DialogInterface.OnClickListener
{
	final boolean blockUser;
	final String key;
	final String value;
	final Runnable callback;
	
	BlockAndOptionListener(boolean _b, String _k, String _v, Runnable _c)
	{
		blockUser = _b;
		key = _k;
		value = _v;
		callback = _c;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		(new Thread(new BlockAndOptionRunnable(this))).start();
	}
}
