/*
 * Dialog button handler that closes the clicked dialog and leaves the activity running.
 */
package mpp.bon.android.main;

import android.content.DialogInterface;

class DismissClickListener implements DialogInterface.OnClickListener
{
	final MainActivity activity;
	
	DismissClickListener(MainActivity a)
	{
		activity = a;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		dialog.dismiss();
	}
}
