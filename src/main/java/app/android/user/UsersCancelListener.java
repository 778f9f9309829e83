/*
 * Button handler for the invitee list's retry dialog that ends the activity instead of loading
 * again.
 */
package app.android.user;

import android.app.Activity;
import android.content.DialogInterface;

class UsersCancelListener
    implements android.content.DialogInterface.OnClickListener {
        
        final UsersLoadTask owner;
        final Activity activity;

        UsersCancelListener(UsersLoadTask task, Activity activity) {
            this.owner = task;
            this.activity = activity;
        }

        /**
         * The dialog and button index are ignored; finishing the activity is the whole action, so
         * no further page is requested.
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
