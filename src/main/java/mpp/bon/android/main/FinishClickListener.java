/*
 * Dialog button handler that finishes the MainActivity it was built with, whichever button was
 * pressed.
 */
package mpp.bon.android.main;

import android.content.DialogInterface;

class FinishClickListener implements DialogInterface.OnClickListener
{
	final MainActivity activity;
	
	FinishClickListener(MainActivity a)
	{
		activity = a;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		activity.finish();
	}
}
