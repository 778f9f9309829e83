/*
 * Signs in silently from credentials already on the device, on a background thread, and hands the
 * outcome back to the ExternalLoginActivity. onPreExecute shows the splash on the caller,
 * doInBackground delegates to login, and onPostExecute passes the Result to handleResult, which
 * either completes the login or shows the auth screen. The caller is held only through a
 * WeakReference, and every stage cancels or fails when that reference is empty. login tries
 * sources in a fixed order: a stored auth file when no account exists, otherwise the account's
 * stored token, then its encrypted password, then a stored id and token pair.
 */
package mpp.bon.android.main;

import android.accounts.Account;
import android.app.Activity;
import android.os.AsyncTask;

import java.lang.ref.WeakReference;

import chat.android.BON;
import chat.android.R;
import mpp.bon.android.acct.AccountHelper;
import app.bon.android.util.AuthHelper;
import app.bon.android.util.BONErrorHandler;
import app.bon.android.util.Crypto;
import app.bon.android.util.DialogUtil;

import org.json.JSONObject;

public class AccountLoginTask extends AsyncTask<String,Void,app.util.tls.Result<Boolean>>
{
	/**
	 * Receives the outcome callbacks; held strongly, unlike the caller below.
	 */
	final ExternalLoginActivity activity;
	/**
	 * Weak so the task does not keep a gone caller in memory; it is checked again at each stage.
	 */
	private WeakReference<Activity> activityRef;
	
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
		if(activityRef != null)
		{
			Activity a = activityRef.get();
			
			if(a != null)
			{
				try
				{
					// Any call below may throw; the catch turns that into a Result carrying the
					// exception instead of ending the worker thread.
					Account account = AccountHelper.getOrMigrateAccount(a);
					
					if(account == null)
					{
						// no account found: fall back to the stored auth data
						JSONObject auth = DialogUtil.loadJson(BON.getResString(R.string.fn_auth));
						
						if(auth != null)
						{
                            String authToken = auth.optString(BON.getResString(R.string.auth_token));
                            long userId = auth.optLong(BON.getResString(R.string.auth_userId));
                            
                            AuthHelper.authenticate(a, userId, authToken, true);
							// The file is deleted only after authenticate returns, so a throwing
							// authenticate leaves it in place for the next attempt.
							DialogUtil.deleteFile(BON.getResString(R.string.fn_auth));
                        }
					}
					else
					{
						String authToken = activity.accountManager.getUserData(account, BON.getResString(R.string.auth_token));
						String userId = activity.accountManager.getUserData(account, BON.getResString(R.string.auth_userId));
						
						// Both values must be present; Long.parseLong throws on a non-numeric id,
						// which ends up in the exception Result.
						if(authToken != null && userId != null)
						{
							AuthHelper.authenticate(a, Long.parseLong(userId), authToken, true);
						}
						else
						{
							// try password
							String encryptedPassword = activity.accountManager.getPassword(account);
							
							if(encryptedPassword != null)
							{
								// The stored password is decrypted with the account name as its
								// key input before the basic login.
								AuthHelper.loginBasic(account.name, Crypto.decrypt(account.name, encryptedPassword));
							}
							else
							{
								// try Facebook
								String fbId = activity.accountManager.getUserData(account, BON.getResString(R.string.auth_fbId));
								String fbToken = activity.accountManager.getUserData(account, BON.getResString(R.string.auth_fbToken));
								
								// If no token, password or id pair is stored, no login call is
								// made and the result comes from BON's auth state alone.
								if(fbId != null && fbToken != null)
									AuthHelper.loginFacebook(a, null, fbId, fbToken);
							}
						}
					}
					
					// Success here needs isAuthSuccess() true and isBlocked() false, which
					// differs from LoginTask's check.
					return new app.util.tls.Result<Boolean>(BON.isAuthSuccess() && !BON.isBlocked());
				}
				catch(Exception e)
				{
					return new app.util.tls.Result<Boolean>(e);
				}
			}
			else
			{
				cancel(true);
			}
		}
		else
		{
			cancel(true);
		}
		
		// Reached only after cancelling, so this null always pairs with isCancelled being true.
		return null;
	}
	
	@Override
	protected void onPostExecute(app.util.tls.Result<Boolean> result)
	{
		handleResult(result);
	}
	
	protected void handleResult(app.util.tls.Result<Boolean> result)
	{
		// Checked first because a cancelled run returns a null Result, which the later branches
		// would dereference.
		if(isCancelled())
		{
			activity.onLoginComplete(false);
		}
		else if(result.hasException())
		{
			BONErrorHandler.reportError(Thread.currentThread(), result.getException());
			activity.onLoginComplete(false);
		}
		else if(activityRef != null)
		{
			Activity a = activityRef.get();

            if(a != null)
            {
	            // False here sends the user to the manual auth screen rather than ending the login
	            // as failed.
	            if(result.getValue().booleanValue())
					activity.onLoginComplete(true);
	            else
	            	activity.showAuthScreen();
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
	
	/**
	 * caller supplies the Activity for the splash and the auth calls and is only weakly
	 * referenced.
	 */
	public AccountLoginTask(ExternalLoginActivity activity, Activity caller)
	{
		this.activity = activity;
		activityRef = new WeakReference<Activity>(caller);
	}
}
