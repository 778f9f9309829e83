/*
 * Runs the callback before any network call. It then blocks the user when asked and reports the
 * user with the selected reason, or null if none is selected.
 */
package app.bon.android.util;

class BlockUserRunnable implements Runnable
{
	final BlockUserListener owner;
	
	BlockUserRunnable(BlockUserListener owner)
	{
		this.owner = owner;
	}
	
	@Override
	public void run()
	{
		if (owner.callback != null)
			owner.callback.run();
		
		if (owner.blockUser)
			WebApi.doBlockUser(owner.userId);
		
		WebApi.reportUser(owner.userId, ReportDialogs.selectedReason >= 0 ? ReportDialogs.reasons[ReportDialogs.selectedReason] : null);
	}
}
