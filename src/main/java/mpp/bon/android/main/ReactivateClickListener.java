/*
 * Dialog button handler that retries a failed login with reactivation by running a copy of the old
 * LoginTask, since one AsyncTask instance can execute only once.
 */
package mpp.bon.android.main;

import android.content.DialogInterface;

class ReactivateClickListener implements DialogInterface.OnClickListener
{
	final LoginTask loginTask;
	
	ReactivateClickListener(LoginTask loginTask)
	{
		this.loginTask = loginTask;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		new LoginTask(loginTask.activity, loginTask).execute(new String[0]);
	}
	
	@Override
	protected Object clone() throws CloneNotSupportedException
	{
		return super.clone();
	}
}
