package app.bon.android.util;

import android.content.DialogInterface;

/**
 * Network work runs on a new thread so it stays off the UI thread.
 */
final class BlockUserListener implements DialogInterface.OnClickListener
{
	final Runnable callback;
	final boolean blockUser;
	final long userId;
	
	BlockUserListener(Runnable _c, boolean _b, long _u)
	{
		callback = _c;
		blockUser = _b;
		userId = _u;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		(new Thread(new BlockUserRunnable(this))).start();
	}
}
