/*
 * Try-again handler for MyFriendsLoadTask's retry dialog. It resets the prepared copy's retryCount
 * to 0 and runs it; errors from execute, such as running it twice, are ignored.
 */
package app.android.user;

import android.content.DialogInterface;

class MyFriendsRetryListener implements DialogInterface.OnClickListener {

	final MyFriendsLoadTask owner;
	final MyFriendsLoadTask retryTask;


	MyFriendsRetryListener(MyFriendsLoadTask owner, MyFriendsLoadTask retryTask) {

		this.owner = owner;
		this.retryTask = retryTask;
	}


	@Override
	public void onClick(DialogInterface dialog, int which) {

		try {
			retryTask.retryCount = 0;
			retryTask.execute();
		} catch (Exception e) {
			// noop
		}
	}
}
