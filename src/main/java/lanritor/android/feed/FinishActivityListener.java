/*
 * Dialog button handler that finishes the Activity passed to it, closing that screen when the
 * button is clicked.
 */
package lanritor.android.feed;

import android.app.Activity;
import android.content.DialogInterface;

class FinishActivityListener implements DialogInterface.OnClickListener {

    final Activity activity;
    final oldFeedActivity$LoadFeedFriends friends;

    FinishActivityListener(oldFeedActivity$LoadFeedFriends friends, Activity activity) {
        this.friends = friends;
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int id) {
        activity.finish();
    }
}
