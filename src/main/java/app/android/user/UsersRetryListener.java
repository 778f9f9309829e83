/*
 * Dialog button handler that starts the UsersLoadTask prepared by the failed load, fetching the
 * same invitee page again.
 */
package app.android.user;

import android.content.DialogInterface;

class UsersRetryListener
    implements android.content.DialogInterface.OnClickListener {

        final UsersLoadTask owner, retryTask;

        UsersRetryListener(UsersLoadTask task, UsersLoadTask retryTask) {
            this.owner = task;
            this.retryTask = retryTask;
        }

        /**
         * execute throws IllegalStateException when the task was already started; the empty catch
         * discards it, so a repeated click does nothing.
         */
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // try to load the page again
            try {
                
                retryTask.execute();
                
            } catch (Exception e) {
                
            }
        }

        @Override
        protected Object clone() throws CloneNotSupportedException {
            return super.clone();
        }
        
    }
