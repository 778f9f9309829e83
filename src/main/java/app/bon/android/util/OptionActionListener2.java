/*
 * Click handler that starts OptionActionRunnable2 on a new thread to report a user's feed. The
 * runnable reads the user id, feed id and callback from here.
 */
package app.bon.android.util;

import android.content.DialogInterface;

final class OptionActionListener2 implements DialogInterface.OnClickListener
{
	final String userId;
	final String feedId;
	final Runnable callback;
	
	OptionActionListener2(String userId, String feedId, Runnable callback)
	{
		this.userId = userId;
		this.feedId = feedId;
		this.callback = callback;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		(new Thread(new OptionActionRunnable2(this))).start();
	}
}
