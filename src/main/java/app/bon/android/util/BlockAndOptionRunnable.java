package app.bon.android.util;

/**
 * The block, if requested, happens before the report. The callback runs last, on this worker
 * thread.
 */
class BlockAndOptionRunnable implements Runnable
{
	final BlockAndOptionListener owner;
	
	BlockAndOptionRunnable(BlockAndOptionListener _o)
	{
		owner = _o;
	}
	
	@Override
	public void run()
	{
		if (owner.blockUser)
			WebApi.doBlockUser(owner.key);
		
		String report = ReportDialogs.selectedReason >= 0 ? ReportDialogs.reasons[ReportDialogs.selectedReason] : null;
		WebApi.reportUser2(owner.key, report, owner.value);
		
		if (owner.callback != null)
			owner.callback.run();
	}
}
