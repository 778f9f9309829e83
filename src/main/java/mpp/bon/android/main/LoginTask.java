/*
 * Logs in with a username and password on a background thread and reports the outcome to the
 * ExternalLoginActivity, showing a dialog for each kind of rejection. A failed login for a
 * deactivated account offers reactivation; accepting it builds a new LoginTask from this one with
 * retry set, which calls the reactivating login instead of the basic one.
 */
package mpp.bon.android.main;

import android.app.Activity;
import android.os.AsyncTask;

import java.lang.ref.WeakReference;

import chat.android.BON;
import chat.android.R;
import app.bon.android.util.AuthHelper;
import app.bon.android.util.BONErrorHandler;
import app.bon.android.util.ReportDialogs;

class LoginTask extends AsyncTask<String,Void,app.util.tls.Result<Boolean>>
{
	final ExternalLoginActivity activity;
	private WeakReference<Activity> activityRef;
	String username;
	String password;
	/**
	 * Set only by the copy constructor; chooses loginWithReactivate over loginBasic.
	 */
	private boolean retry;
	
	@Override
	protected void onPreExecute()
	{
		if(activityRef != null)
		{
			Activity a = activityRef.get();
			
			if(a != null)
				activity.showSplash(a);
			else
			{
				cancel(true);
			}
		}
		else
		{
			cancel(true);
		}
	}
	
	@Override
	protected app.util.tls.Result<Boolean> doInBackground(String... params)
	{
		return login(params);
	}
	
	protected app.util.tls.Result<Boolean> login(String... params)
	{
		app.util.tls.Result<Boolean> result;
		
		try
		{
			if(retry)
				AuthHelper.loginWithReactivate(username, password);
			else
				AuthHelper.loginBasic(username, password);
			
			// The value reflects BON's auth state after the call; blocked and deactivated users
			// are told apart only in handleResult.
			result = new app.util.tls.Result<Boolean>(BON.isAuthSuccess());
		}
		catch(Exception e)
		{
			result = new app.util.tls.Result<Boolean>(e);
		}
		
		return result;
	}
	
	@Override
	public void onPostExecute(app.util.tls.Result<Boolean> result)
	{
		handleResult(result);
	}
	
	public void handleResult(app.util.tls.Result<Boolean> result)
	{
		if(isCancelled())
		{
			activity.onLoginComplete(false);
		}
		else if(result.hasException())
		{
			// An exception is reported and the login is completed as failed.
			BONErrorHandler.reportError(Thread.currentThread(), result.getException());
			activity.onLoginComplete(false);
		}
		else if(activityRef != null)
		{
			Activity a = activityRef.get();
			
			if(a != null)
			{
				if(result.getValue().booleanValue())
				{
					activity.onLoginComplete(true);
				}
				else
				{
					// Deactivation is checked before blocking, so a user in both states sees the
					// reactivation prompt.
					if(BON.isDeactivated())
					{
						activity.showAuthScreen();
						// Confirming runs ReactivateClickListener, which retries with this task's
						// credentials.
						ReportDialogs.showConfirm(a, "Reactivate Account", "It looks like you have deactivated your RideCircle account. Would you like to reactivate it?", new ReactivateClickListener(this));
					}
					else if(BON.isBlocked())
					{
						activity.showAuthScreen();
						ReportDialogs.showError(a, BON.getResString(R.string.dialog_blocked_user));
					}
					else
					{
						activity.showAuthScreen();
						ReportDialogs.showError(a, BON.getResString(R.string.dialog_login_fail_default));
					}
				}
			}
			else
			{
				activity.onLoginComplete(false);
			}
		}
		else
		{
			activity.onLoginComplete(false);
		}
	}
	
	public LoginTask(ExternalLoginActivity activity, Activity caller, String username, String password)
	{
		this.activity = activity;
		activityRef = new WeakReference<Activity>(caller);
		this.username = username;
		this.password = password;
	}
	
	/**
	 * The copy reuses the old weak reference and credentials, because an AsyncTask runs only once
	 * and a retry needs a fresh instance.
	 */
	public LoginTask(ExternalLoginActivity activity, LoginTask oldTask)
	{
		this.activity = activity;
		activityRef = oldTask.activityRef;
		username = oldTask.username;
		password = oldTask.password;
		
		retry = true;
	}
}
