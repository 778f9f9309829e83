package app.bon.android.util;

/**
 * A negative selectedReason sends a null reason to reportUserMessage.
 */
class OptionActionRunnable3 implements Runnable
{
	final OptionActionListener3 owner;
	
	OptionActionRunnable3(OptionActionListener3 owner)
	{
		this.owner = owner;
	}
	
	@Override
	public void run()
	{
		String report = ReportDialogs.selectedReason >= 0 ? ReportDialogs.reasons[ReportDialogs.selectedReason] : null;
		WebApi.reportUserMessage(owner.userId, report, owner.msgId);
	}
}
