/*
 * Button handler for the likes retry dialog that finishes the activity rather than retrying.
 */
package app.android.user;

import android.app.Activity;
import android.content.DialogInterface;

class LikesCancelListener
    implements android.content.DialogInterface.OnClickListener {
        
        final LikesLoadTask owner;
        final Activity activity;

        LikesCancelListener(LikesLoadTask task, Activity activity) {
            this.owner = task;
            this.activity = activity;
        }

        /**
         * Any button index leads to finish(), so no further likes page is requested.
         */
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // cancel the operation
            activity.finish();
        }

        
    }
