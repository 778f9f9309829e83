/*
 * Try-again handler for the dialog that TrashLoadTask shows. Its click executes the prepared task,
 * and any exception, such as one from a second execute, is discarded.
 */
package mpp.bon.android.message;

import android.content.DialogInterface;

class TrashRetryListener implements DialogInterface.OnClickListener {
    final TrashLoadTask creator;
    final TrashLoadTask retryTask;
    
    TrashRetryListener(TrashLoadTask creator, TrashLoadTask retry) {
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
