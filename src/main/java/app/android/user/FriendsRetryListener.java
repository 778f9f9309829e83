/*
 * Dialog button handler that runs a pre-built FriendsLoadTask to fetch the failed friends page
 * again.
 */
package app.android.user;

import android.content.DialogInterface;

class FriendsRetryListener
    implements android.content.DialogInterface.OnClickListener {

        final FriendsLoadTask owner, retryTask;

        FriendsRetryListener(FriendsLoadTask task, FriendsLoadTask retryTask) {
            this.owner = task;
            this.retryTask = retryTask;
        }

        /**
         * A task that was already executed makes execute throw IllegalStateException; the catch
         * swallows it, so extra clicks do nothing.
         */
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // try to load the page again
            try {
                
                retryTask.execute();
                
            } catch (Exception e) {
                
            }
        }

        
    }
