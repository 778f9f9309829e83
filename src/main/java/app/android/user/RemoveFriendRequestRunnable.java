/*
 * Worker-thread job that calls WebApi.declineFriend for requestUserId, then posts
 * RemoveFriendRequestUiRunnable. That runnable removes the row at position from listHost and
 * lowers the activity's friend request count.
 */
package app.android.user;

import app.bon.android.util.WebApi;

class RemoveFriendRequestRunnable implements Runnable {

	final FriendRequestActivity activity;
	final long requestUserId;
	final UserListHost listHost;
	final int position;


	RemoveFriendRequestRunnable(FriendRequestActivity activity, long requestUserId, UserListHost listHost, int position) {

		this.activity = activity;
		this.requestUserId = requestUserId;
		this.listHost = listHost;
		this.position = position;
	}


	@Override
	public void run() {
		
		WebApi.declineFriend(requestUserId);
		activity.runOnUiThread(new RemoveFriendRequestUiRunnable(this));
	}
}
