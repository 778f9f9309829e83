/*
 * Dialog button handler that restarts loading of blocked users through the owning LoadUsersBlocked
 * task.
 */
package app.android.user;

import android.content.DialogInterface;

import app.bon.android.util.SpinnerOverlay;

class BlockedRetryListener
    implements android.content.DialogInterface.OnClickListener {

        final UserActivity.LoadUsersBlocked owner;
        final SpinnerOverlay refresher;

        BlockedRetryListener(UserActivity.LoadUsersBlocked task, SpinnerOverlay refresh) {
            this.owner = task;
            this.refresher = refresh;
        }

        /**
         * The spinner overlay is shown before retryTask(true) is called on the owner, so it is
         * visible while that call proceeds; the button index is ignored.
         */
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // try to load the blocked users again
            refresher.show();
            owner.retryTask(true);
        }

        @Override
        protected Object clone() throws CloneNotSupportedException {
            return super.clone();
        }
        
    }
