/*
 * Dialog button handler for the attendees retry dialog: pressing it ends the hosting activity
 * instead of loading again.
 */
package app.android.user;

import android.app.Activity;
import android.content.DialogInterface;

class AttendeesCancelListener
    implements android.content.DialogInterface.OnClickListener {
        
        final AttendeesLoadTask owner;
        final Activity activity;

        AttendeesCancelListener(AttendeesLoadTask task, Activity activity) {
            this.owner = task;
            this.activity = activity;
        }

        /**
         * The dialog and button index are ignored; finishing the activity is the only action, so
         * no further load is started.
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
