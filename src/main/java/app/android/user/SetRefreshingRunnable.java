/*
 * UI-thread step that disables the host overlay's background and shows its spinner before
 * AcceptFriendRequestRunnable's network call. RemoveAcceptedRequestRunnable later hides the
 * overlay and re-enables the background.
 */
package app.android.user;

class SetRefreshingRunnable implements Runnable {

	final AcceptFriendRequestRunnable task;
	final UserListHost listHost;


	SetRefreshingRunnable(AcceptFriendRequestRunnable task, UserListHost listHost) {

		this.task = task;
		this.listHost = listHost;
	}


	@Override
	public void run() {

		listHost.getMask().setBackgroundEnabled(false);
		listHost.getMask().show();
	}


	@Override
	protected Object clone() throws CloneNotSupportedException {

		return super.clone();
	}
}
