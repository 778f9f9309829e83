/*
 * Worker-thread job for one row of the friend request list. It shows the current tab's overlay,
 * calls WebApi.declineFriend for requestUserId, then posts RemoveAcceptedRequestRunnable to remove
 * the row at position.
 */
package app.android.user;

import app.bon.android.util.WebApi;

class AcceptFriendRequestRunnable implements Runnable {

	final FriendRequestActivity activity;
	final long requestUserId;
	final int position;


	AcceptFriendRequestRunnable(FriendRequestActivity activity, long requestUserId, int position) {

		this.activity = activity;
		this.requestUserId = requestUserId;
		this.position = position;
	}


	@Override
	public void run() {

		// The host is looked up once here, so both UI runnables act on the same list and overlay.
		UserListHost listHost = (UserListHost) activity.pagerAdapter
						.getCachedFragment(activity.currentTab.getCode());
		activity.runOnUiThread(new SetRefreshingRunnable(this, listHost));
		
		WebApi.declineFriend(requestUserId);
		
		activity.runOnUiThread(new RemoveAcceptedRequestRunnable(this, listHost));
	}


	@Override
	protected Object clone() throws CloneNotSupportedException {

		return super.clone();
	}
}
