/*
 * Click handler that starts a new thread running BlockAndOptionRunnable, which reads the block
 * flag, ids and callback from this object. The network work therefore stays off the thread that
 * handled the click.
 */
package app.bon.android.util;

import android.content.DialogInterface;

final class BlockAndOptionListener implements DialogInterface.OnClickListener
{
	final boolean blockUser;
	final String userId;
	final String feedId;
	final Runnable callback;
	
	BlockAndOptionListener(boolean blockUser, String userId, String feedId, Runnable callback)
	{
		this.blockUser = blockUser;
		this.userId = userId;
		this.feedId = feedId;
		this.callback = callback;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		(new Thread(new BlockAndOptionRunnable(this))).start();
	}
}
