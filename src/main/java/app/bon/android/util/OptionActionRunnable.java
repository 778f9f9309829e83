package app.bon.android.util;

/**
 * The callback runs only after reportPage2 returns, and on this worker thread.
 */
class OptionActionRunnable implements Runnable
{
	final OptionActionListener owner;
	
	OptionActionRunnable(OptionActionListener _o)
	{
		owner = _o;
	}
	
	@Override
	public void run()
	{
		WebApi.reportPage2(owner.key, ReportDialogs.selectedReason >= 0 ? ReportDialogs.reasons[ReportDialogs.selectedReason] : null, owner.value);
		
		if (owner.callback != null)
			owner.callback.run();
	}
}
