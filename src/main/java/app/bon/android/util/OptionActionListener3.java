package app.bon.android.util;

import android.content.DialogInterface;

/**
 * This variant has no callback. Clicking only starts reportUser3 on a new thread.
 */
final class OptionActionListener3 implements DialogInterface.OnClickListener
{
	final String key;
	final String value;
	
	OptionActionListener3(String _k, String _v)
	{
		key = _k;
		value = _v;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		(new Thread(new OptionActionRunnable3(this))).start();
	}
}
