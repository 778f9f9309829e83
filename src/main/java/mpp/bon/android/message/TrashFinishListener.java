/*
 * Handler passed to the retry dialog that TrashLoadTask shows; its click finishes the activity, so
 * no further load is tried.
 */
package mpp.bon.android.message;

import android.app.Activity;
import android.content.DialogInterface;

class TrashFinishListener implements DialogInterface.OnClickListener {
    final TrashLoadTask task;
    final Activity activity;
    
    TrashFinishListener(TrashLoadTask task, Activity activity) {
        this.task = task;
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.finish();     
    }
}
