package app.android.user;

import chat.android.FeedAdapter;
import app.android.json.JSONListItem;

/**
 * Removes an answered friend request's row and lowers the friend request count.
 */
class RemoveUserRunnable implements Runnable {

    final FriendRequestRunnable owner;


    RemoveUserRunnable(FriendRequestRunnable owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // remove the item at this position, if it is still in the list
        FeedAdapter adapter = owner.listHost.getAdapter();
        // The row may already be gone if the list shrank since the position was taken. The request
        // count is still decremented when nothing is removed.
        if (owner.position < adapter.getCount()) {
            adapter.removeItem((JSONListItem) adapter.getItem(owner.position));
            adapter.notifyDataSetChanged();
        }

        // decrement the request count
        owner.activity.setFriendRequestCount(--owner.activity.friendRequestCount);

        owner.listHost.getMask().hide();
        owner.listHost.getMask().setBackgroundEnabled(true);
    }
}
