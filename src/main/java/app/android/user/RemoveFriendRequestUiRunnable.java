package app.android.user;

import chat.android.FeedAdapter;

import app.android.json.JSONListItem;

class RemoveFriendRequestUiRunnable implements Runnable {

	final RemoveFriendRequestRunnable task;


	RemoveFriendRequestUiRunnable(RemoveFriendRequestRunnable task) {

		this.task = task;
	}


	/**
	 * The counter drops by one even when no row was removed. The prefix decrement updates the
	 * field first, so 5 becomes 4 in both the field and the setter.
	 */
	@Override
	public void run() {

		FeedAdapter adapter = task.listHost.getAdapter();
		
		// is the adapter size larger than the position index?
		if (task.position < adapter.getCount()) {
			// yes, then remove the item at position
			adapter.removeItem((JSONListItem) adapter.getItem(task.position));
			adapter.notifyDataSetChanged();
		}

		// update the counter and hide the progress overlay
		task.activity.setFriendRequestCount(--task.activity.friendRequestCount);
		task.listHost.getMask().hide();
		task.listHost.getMask().setBackgroundEnabled(true);
	}
}
