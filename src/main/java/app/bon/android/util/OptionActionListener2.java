package app.bon.android.util;

import android.content.DialogInterface;

/**
 * Starts the user report on a new thread, keeping network work off the UI thread.
 */
final class OptionActionListener2 implements DialogInterface.OnClickListener
{
	final String key;
	final String value;
	final Runnable callback;
	
	OptionActionListener2(String _k, String _v, Runnable _c)
	{
		key = _k;
		value = _v;
		callback = _c;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		(new Thread(new OptionActionRunnable2(this))).start();
	}
}
