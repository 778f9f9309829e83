/*
 * Click handler that reports a page feed on a new thread through OptionActionRunnable, which reads
 * the page id, feed id and callback from this object.
 */
package app.bon.android.util;

import android.content.DialogInterface;

final class OptionActionListener implements DialogInterface.OnClickListener
{
	final String pageId;
	final String feedId;
	final Runnable callback;
	
	OptionActionListener(String pageId, String feedId, Runnable callback)
	{
		this.pageId = pageId;
		this.feedId = feedId;
		this.callback = callback;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		(new Thread(new OptionActionRunnable(this))).start();
	}
}
