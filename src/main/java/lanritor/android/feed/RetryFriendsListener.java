/*
 * Dialog button handler that calls retryTask on the stored oldFeedActivity$LoadFeedFriends object
 * when clicked.
 */
package lanritor.android.feed;

import android.content.DialogInterface;

class RetryFriendsListener implements DialogInterface.OnClickListener {

    final oldFeedActivity$LoadFeedFriends friends;

    RetryFriendsListener(oldFeedActivity$LoadFeedFriends friends) {
        this.friends = friends;
    }

    public void onClick(DialogInterface dialog, int id) {
        friends.retryTask();
    }
}
