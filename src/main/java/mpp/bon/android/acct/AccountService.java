/*
 * Bound service that gives the system a new BonAuthenticator binder on each bind.
 */
package mpp.bon.android.acct;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class AccountService extends Service
{

	@Override
	public IBinder onBind(Intent intent)
	{
		return new BonAuthenticator(this).getIBinder();
	}

}
