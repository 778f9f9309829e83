package app.bon.android.util;

import android.content.DialogInterface;

/**
 * This variant has no callback. Clicking only starts reportUserMessage on a new thread.
 */
final class OptionActionListener3 implements DialogInterface.OnClickListener
{
	final String userId;
	final String msgId;
	
	OptionActionListener3(String userId, String msgId)
	{
		this.userId = userId;
		this.msgId = msgId;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		(new Thread(new OptionActionRunnable3(this))).start();
	}
}
