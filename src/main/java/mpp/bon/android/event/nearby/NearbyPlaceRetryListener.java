/*
 * Dialog button handler that repeats a venue search. The click starts the prepared replacement
 * task with the latitude, longitude and query the failed task stored, in the order loadPlaces
 * reads them.
 */
package mpp.bon.android.event.nearby;

import android.content.DialogInterface;

class NearbyPlaceRetryListener implements DialogInterface.OnClickListener {
    final NearbyPlaceTask newTask;
    final NearbyPlaceTask task;

    NearbyPlaceRetryListener(final NearbyPlaceTask task, final NearbyPlaceTask newTask) {
        this.task = task;
        this.newTask = newTask;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // AsyncTask rejects a second execute of the same task, so a repeated click throws and the
        // exception is dropped.
        try {
            newTask.execute(new String[]{task.queryLatitude, task.queryLongitude, task.queryKey});
        }catch (Exception e) {
            // ignored
        }
    }

    @Override
    protected Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
