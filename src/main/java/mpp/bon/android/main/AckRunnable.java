/*
 * Calls the acknowledge-warning API and routes each outcome: the callback on success, or an error
 * report plus a dialog runnable posted to the UI thread on failure.
 */
package mpp.bon.android.main;

import android.content.DialogInterface;

import app.bon.android.util.ApiRequests;
import app.bon.android.util.BONResponse;

import org.json.JSONObject;

class AckRunnable implements Runnable
{
	final AckClickListener owner;
	final DialogInterface.OnClickListener onExit;
	final DialogInterface.OnClickListener onRetry;
	
	AckRunnable(AckClickListener owner, DialogInterface.OnClickListener onExit, DialogInterface.OnClickListener onRetry)
	{
		this.owner = owner;
		this.onExit = onExit;
		this.onRetry = onRetry;
	}
	
	@Override
	public void run()
	{
		BONResponse response = ApiRequests.acknowledgeWarning();
		
		// Transport failure: the response's own exception is reported if it has one, otherwise one
		// built from its error message.
		if(response.isFailed())
		{
			owner.reportError(owner.activity, response, response.hasException() ? response.getException() : new IllegalStateException(response.getErrorMessage()), "AckThread$0");
			owner.activity.runOnUiThread(new AdminWarningExitRetryAckRunnable(this));
		}
		else
		{
			try
			{
				JSONObject responseObject = new JSONObject(response.getResponseText());
				
				// A body without a "success" key counts as false, and a body that is not JSON
				// throws into the catch; the callback runs on this worker thread.
				if(responseObject.optBoolean("success", false))
				{
					owner.callback.run();
				}
				else
				{
					owner.reportError(owner.activity, response, new IllegalStateException("success:false"), "AckThread$1");
					owner.activity.runOnUiThread(new AdminWarningExitRetryAltRunnable(this));
				}
			}
			catch(Exception e)
			{
				owner.reportError(owner.activity, response, e, "AckThread$2");
				owner.activity.runOnUiThread(new GenericContentErrorRetryRunnable(this));
			}
		}
	}
}
