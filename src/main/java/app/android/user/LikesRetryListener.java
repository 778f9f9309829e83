/*
 * Dialog button handler that runs the LikesLoadTask built by the failed load to request the same
 * likes page.
 */
package app.android.user;

import android.content.DialogInterface;

class LikesRetryListener
    implements android.content.DialogInterface.OnClickListener {

        final LikesLoadTask owner, retryTask;

        LikesRetryListener(LikesLoadTask task, LikesLoadTask retryTask) {
            this.owner = task;
            this.retryTask = retryTask;
        }

        /**
         * A second execute on the same task throws IllegalStateException, which the empty catch
         * swallows.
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
