package app.bon.android.util;

/**
 * The callback runs only after reportPageFeed returns, and on this worker thread.
 */
class OptionActionRunnable implements Runnable
{
	final OptionActionListener owner;
	
	OptionActionRunnable(OptionActionListener owner)
	{
		this.owner = owner;
	}
	
	@Override
	public void run()
	{
		WebApi.reportPageFeed(owner.pageId, ReportDialogs.selectedReason >= 0 ? ReportDialogs.reasons[ReportDialogs.selectedReason] : null, owner.feedId);
		
		if (owner.callback != null)
			owner.callback.run();
	}
}
