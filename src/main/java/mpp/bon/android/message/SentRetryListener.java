/*
 * Try-again handler for the dialog that SentLoadTask shows. Its click executes the prepared task,
 * and any exception, such as one from a second execute, is discarded.
 */
package mpp.bon.android.message;

import android.content.DialogInterface;

class SentRetryListener implements DialogInterface.OnClickListener {
    final SentLoadTask creator;
    final SentLoadTask retryTask;
    
    SentRetryListener(SentLoadTask creator, SentLoadTask retry) {
        this.creator = creator;
        retryTask = retry;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        try {
            retryTask.execute();
        } catch (Exception e) {
            
        }
    }
}
