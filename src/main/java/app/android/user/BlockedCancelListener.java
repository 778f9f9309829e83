/*
 * Dialog button handler used with the blocked-users load task; clicking it finishes the given
 * activity.
 */
package app.android.user;

import android.app.Activity;
import android.content.DialogInterface;

class BlockedCancelListener
    implements android.content.DialogInterface.OnClickListener {
        
        final UserActivity.LoadUsersBlocked owner;
        final Activity activity;

        BlockedCancelListener(UserActivity.LoadUsersBlocked task, Activity activity) {
            this.owner = task;
            this.activity = activity;
        }

        /**
         * The dialog and button index are ignored; finishing the activity is the only action, so
         * nothing further is loaded.
         */
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // cancel the operation
            activity.finish();
        }

        @Override
        protected Object clone() throws CloneNotSupportedException {
            return super.clone();
        }
        
    }
