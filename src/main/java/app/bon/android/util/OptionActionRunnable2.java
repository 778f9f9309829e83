package app.bon.android.util;

/**
 * The callback runs on this worker thread, only after reportUserFeed returns.
 */
class OptionActionRunnable2 implements Runnable
{
	final OptionActionListener2 owner;
	
	OptionActionRunnable2(OptionActionListener2 owner)
	{
		this.owner = owner;
	}
	
	@Override
	public void run()
	{
		String report = ReportDialogs.selectedReason >= 0 ? ReportDialogs.reasons[ReportDialogs.selectedReason] : null;
		WebApi.reportUserFeed(owner.userId, report, owner.feedId);
		
		if (owner.callback != null)
			owner.callback.run();
	}
}
