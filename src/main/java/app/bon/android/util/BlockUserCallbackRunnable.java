/*
 * Blocks the owner's user, then runs the callback, if there is one, on the same worker thread.
 */
package app.bon.android.util;

class BlockUserCallbackRunnable implements Runnable
{
	final BlockUserCallbackListener owner;
	
	BlockUserCallbackRunnable(BlockUserCallbackListener owner)
	{
		this.owner = owner;
	}
	
	@Override
	public void run()
	{
		WebApi.doBlockUser(owner.userId);
		if (owner.callback != null)
			owner.callback.run();
	}
}
