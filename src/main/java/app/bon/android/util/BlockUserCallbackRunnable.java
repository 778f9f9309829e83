package app.bon.android.util;

/**
 * The callback runs only after doBlockUser returns, and on this worker thread.
 */
class BlockUserCallbackRunnable implements Runnable
{
	final BlockUserCallbackListener owner;
	
	BlockUserCallbackRunnable(BlockUserCallbackListener _o)
	{
		owner = _o;
	}
	
	@Override
	public void run()
	{
		WebApi.doBlockUser(owner.userId);
		if (owner.callback != null)
			owner.callback.run();
	}
}
