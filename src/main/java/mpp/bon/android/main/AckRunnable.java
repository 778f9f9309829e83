package mpp.bon.android.main;

import android.content.DialogInterface;

import app.bon.android.util.ApiRequests;
import app.bon.android.util.BONResponse;

import org.json.JSONObject;

/**
 * Worker-thread body. Each failure is reported, then a retry runnable is posted to the UI thread.
 */
class AckRunnable implements Runnable
{
	final AckClickListener owner;
	final DialogInterface.OnClickListener onSuccess;
	final DialogInterface.OnClickListener onFailure;
	
	AckRunnable(AckClickListener owner, DialogInterface.OnClickListener onSuccess, DialogInterface.OnClickListener onFailure)
	{
		this.owner = owner;
		this.onSuccess = onSuccess;
		this.onFailure = onFailure;
	}
	
	@Override
	public void run()
	{
		BONResponse response = ApiRequests.acknowledgeWarning();
		
		if(response.isFailed())
		{
			// The request's own exception is preferred. Otherwise the server error message is
			// wrapped.
			owner.reportError(owner.activity, response, response.hasException() ? response.getException() : new IllegalStateException(response.getErrorMessage()), "AckThread$0");
			owner.activity.runOnUiThread(new AdminWarningExitRetryAckRunnable(this));
		}
		else
		{
			try
			{
				JSONObject responseObject = new JSONObject(response.getResponseText());
				
				// A missing "success" key counts as failure.
				if(responseObject.optBoolean("success", false))
				{
					// callback runs on this worker thread, not the UI thread.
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
