package app.android.user;

import chat.android.FeedAdapter;

import app.android.json.JSONListItem;

class RemoveDeclinedRequestUiRunnable implements Runnable {

	final DeclineFriendRequestRunnable task;


	RemoveDeclinedRequestUiRunnable(DeclineFriendRequestRunnable task) {

		this.task = task;
	}


	/**
	 * Updates pendingRequestCount, not friendRequestCount. The decrement happens even when
	 * position is past the end, and the field changes before the setter sees it.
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
		task.activity.setPendingRequestCount(--task.activity.pendingRequestCount);
		task.listHost.getMask().hide();
		task.listHost.getMask().setBackgroundEnabled(true);
	}
}
