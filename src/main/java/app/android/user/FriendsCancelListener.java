/*
 * Button handler for the friends retry dialog that finishes the activity instead of retrying.
 */
package app.android.user;

import android.app.Activity;
import android.content.DialogInterface;

class FriendsCancelListener
    implements android.content.DialogInterface.OnClickListener {
        
        final FriendsLoadTask owner;
        final Activity activity;

        FriendsCancelListener(FriendsLoadTask task, Activity activity) {
            this.owner = task;
            this.activity = activity;
        }

        /**
         * Any button index leads to finish(), so no further page is requested.
         */
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // cancel the operation
            activity.finish();
        }

        
    }
