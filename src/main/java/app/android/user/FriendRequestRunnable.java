/*
 * Runnable that sends a friend-add request for one user and then posts a RemoveUserRunnable, built
 * from itself, onto the activity's UI thread.
 */
package app.android.user;

import app.bon.android.util.WebApi;

class FriendRequestRunnable
    implements Runnable {

        final FriendRequestActivity activity;
        final long requestUserId;
        final UserListHost listHost;
        final int position;

        FriendRequestRunnable(FriendRequestActivity activity, long requestUserId,
            UserListHost listHost, int position) {
            this.activity = activity;
            this.requestUserId = requestUserId;
            this.listHost = listHost;
            this.position = position;
        }

        /**
         * The removal is posted whatever addFriend returns; only an exception thrown by addFriend
         * stops it.
         */
        @Override
        public void run() {
            WebApi.addFriend(requestUserId);
            activity.runOnUiThread(new RemoveUserRunnable(this));
        }

        
    }
