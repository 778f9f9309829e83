/*
 * Blocks the user when asked, then reports the feed with the reason selected in ReportDialogs, or
 * null if selectedReason is negative. The callback runs last, on this worker thread.
 */
package app.bon.android.util;

class BlockAndOptionRunnable implements Runnable
{
	final BlockAndOptionListener owner;
	
	BlockAndOptionRunnable(BlockAndOptionListener owner)
	{
		this.owner = owner;
	}
	
	@Override
	public void run()
	{
		if (owner.blockUser)
			WebApi.doBlockUser(owner.userId);
		
		String report = ReportDialogs.selectedReason >= 0 ? ReportDialogs.reasons[ReportDialogs.selectedReason] : null;
		WebApi.reportUserFeed(owner.userId, report, owner.feedId);
		
		if (owner.callback != null)
			owner.callback.run();
	}
}
