/*
 * Dialog button handler that sends the warning acknowledgement off the UI thread and gives
 * AckRunnable a shared error-reporting helper.
 */
package mpp.bon.android.main;

import android.content.Context;
import android.content.DialogInterface;

import app.bon.android.util.BONErrorHandler;
import app.bon.android.util.BONResponse;

import org.json.JSONObject;

class AckClickListener implements DialogInterface.OnClickListener
{
	final MainActivity activity;
	final DialogInterface.OnClickListener listener;
	final Runnable callback;
	
	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		// The network call cannot run on the UI thread; this listener is also passed as the retry
		// handler, so a retry repeats the same click.
		new Thread(new AckRunnable(this, listener, this)).start();
	}
	
	final void reportError(Context c, BONResponse response, Exception e, String methodName)
	{
		JSONObject diagnostics = BONErrorHandler.buildReportJson(response, "Warning." + methodName);
		
		BONErrorHandler.reportCrash(c, Thread.currentThread(), new IllegalStateException(e), diagnostics);
	}
	
	AckClickListener(MainActivity activity, DialogInterface.OnClickListener listener, Runnable callback)
	{
		this.activity = activity;
		this.listener = listener;
		this.callback = callback;
	}
}
