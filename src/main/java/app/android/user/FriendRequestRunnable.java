package app.android.user;

import app.bon.android.util.WebApi;

class FriendRequestRunnable
    implements Runnable {

        final FriendRequestActivity activity;
        final long requestId;
        final UserListHost callback;
        final int position;

        FriendRequestRunnable(FriendRequestActivity activity, long requestId,
            UserListHost callback, int position) {
            this.activity = activity;
            this.requestId = requestId;
            this.callback = callback;
            this.position = position;
        }

        /**
         * Calls WebApi on the thread that runs this runnable, then hands RemoveUserRunnable to
         * runOnUiThread whatever the call returns.
         */
        @Override
        public void run() {
            WebApi.addFriend2(requestId);
            activity.runOnUiThread(new RemoveUserRunnable(this));
        }

        
    }
