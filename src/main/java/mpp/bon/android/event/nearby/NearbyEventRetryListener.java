/*
 * Dialog button handler that reruns the nearby lookup. On click it starts the prepared replacement
 * task with the coordinates the failed task stored.
 */
package mpp.bon.android.event.nearby;

import android.content.DialogInterface;

class NearbyEventRetryListener implements DialogInterface.OnClickListener {

    final NearbyEventTask task;
    final NearbyEventTask newTask;

    NearbyEventRetryListener(final NearbyEventTask task, final NearbyEventTask newTask) {
        this.task = task;
        this.newTask = newTask;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // AsyncTask refuses a second execute on the same task, so a repeated click throws, the
        // exception is dropped and nothing runs again.
        try {
            newTask.execute(new Double[]{task.latitude, task.longitude});
        }catch (Exception e) {
            // ignored
        }
    }

    @Override
    protected Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
