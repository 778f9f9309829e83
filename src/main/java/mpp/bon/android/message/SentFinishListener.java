/*
 * Handler passed to the retry dialog that SentLoadTask shows; its click finishes the activity, so
 * no further load is tried.
 */
package mpp.bon.android.message;

import android.app.Activity;
import android.content.DialogInterface;

class SentFinishListener implements DialogInterface.OnClickListener {
    final SentLoadTask task;
    final Activity activity;
    
    SentFinishListener(SentLoadTask task, Activity activity) {
        this.task = task;
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.finish();     
    }
}
