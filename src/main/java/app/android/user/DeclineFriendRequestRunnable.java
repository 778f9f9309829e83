/*
 * Worker-thread job that calls WebApi.cancelFriendRequest for requestUserId. Only after that call
 * returns does it post RemoveDeclinedRequestUiRunnable, which removes the row at position from
 * listHost and lowers the activity's pending request count.
 */
package app.android.user;

import app.bon.android.util.WebApi;

class DeclineFriendRequestRunnable implements Runnable {

	final FriendRequestActivity activity;
	final long requestUserId;
	final UserListHost listHost;
	final int position;


	DeclineFriendRequestRunnable(FriendRequestActivity activity, long requestUserId, UserListHost listHost, int position) {

		this.activity = activity;
		this.requestUserId = requestUserId;
		this.listHost = listHost;
		this.position = position;
	}


	@Override
	public void run() {
		
		WebApi.cancelFriendRequest(requestUserId);
		activity.runOnUiThread(new RemoveDeclinedRequestUiRunnable(this));
	}
}
