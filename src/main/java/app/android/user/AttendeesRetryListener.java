/*
 * Dialog button handler that starts a prepared attendees load task when the user chooses to try
 * again after automatic retries ran out.
 */
package app.android.user;

import android.content.DialogInterface;

class AttendeesRetryListener
    implements android.content.DialogInterface.OnClickListener {
        
        final AttendeesLoadTask owner, retryTask;

        AttendeesRetryListener(AttendeesLoadTask task, AttendeesLoadTask retryTask) {
            this.owner = task;
            this.retryTask = retryTask;
        }

        /**
         * AsyncTask.execute throws IllegalStateException if this task was already started, so a
         * repeated click has no effect because the catch discards the exception.
         */
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // try to load the attendees again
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
