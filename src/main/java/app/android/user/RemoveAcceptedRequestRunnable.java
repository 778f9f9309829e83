package app.android.user;

import chat.android.FeedAdapter;

import app.android.json.JSONListItem;

class RemoveAcceptedRequestRunnable implements Runnable {

	final AcceptFriendRequestRunnable task;
	final UserListHost listHost;


	RemoveAcceptedRequestRunnable(AcceptFriendRequestRunnable task, UserListHost listHost) {

		this.task = task;
		this.listHost = listHost;
	}


	/**
	 * Uses the list host looked up before the request, not one read again afterwards. The counter
	 * still drops by one when position is past the end of the list.
	 */
	@Override
	public void run() {

		FeedAdapter adapter = listHost.getAdapter();
		
		// is the adapter size larger than the position index?
		if (task.position < adapter.getCount()) {
			// yes, then remove the item at position
			adapter.removeItem((JSONListItem) adapter.getItem(task.position));
			adapter.notifyDataSetChanged();
		}

		// update the counter and hide the progress overlay
		task.activity.setFriendRequestCount(--task.activity.friendRequestCount);
		listHost.getMask().hide();
		listHost.getMask().setBackgroundEnabled(true);
	}


	@Override
	protected Object clone() throws CloneNotSupportedException {

		return super.clone();
	}
}
