/*
 * Click handler that starts BlockUserRunnable on a new thread. blockUser decides whether the
 * report is preceded by a block, and the callback runs first.
 */
package app.bon.android.util;

import android.content.DialogInterface;

final class BlockUserListener implements DialogInterface.OnClickListener
{
	final Runnable callback;
	final boolean blockUser;
	final long userId;
	
	BlockUserListener(Runnable callback, boolean blockUser, long userId)
	{
		this.callback = callback;
		this.blockUser = blockUser;
		this.userId = userId;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		(new Thread(new BlockUserRunnable(this))).start();
	}
}
