/*
 * Try-again button of FriendRequestLoadTask's retry dialog. It zeroes the prepared copy's
 * retryCount and executes it, so the copy starts a full new round of automatic retries.
 */
package app.android.user;

import android.content.DialogInterface;

class FriendRequestRetryListener implements DialogInterface.OnClickListener {

	final FriendRequestLoadTask owner;
	final FriendRequestLoadTask retryTask;


	FriendRequestRetryListener(FriendRequestLoadTask owner, FriendRequestLoadTask retryTask) {

		this.owner = owner;
		this.retryTask = retryTask;
	}


	@Override
	public void onClick(DialogInterface dialog, int which) {

		try {
			retryTask.retryCount = 0;
			// A second execute on the same task throws IllegalStateException, which the catch
			// swallows.
			retryTask.execute();
		} catch (Exception e) {
			// noop
		}
	}


	@Override
	protected Object clone() throws CloneNotSupportedException {

		return super.clone();
	}
}
