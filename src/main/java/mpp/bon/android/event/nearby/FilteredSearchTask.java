/*
 * TimerTask that SearchWatcher schedules after the filter delay for a non-empty query. On the
 * Timer's own thread it builds a NearbyPlaceTask for the fragment's list and overlay and starts it
 * with the global coordinates and the query. It stores that task in the watcher so the next edit
 * can cancel it.
 */
package mpp.bon.android.event.nearby;

import java.util.TimerTask;

import chat.android.BON;

class FilteredSearchTask extends TimerTask {

    final SearchWatcher watcher;
    final String query;

    FilteredSearchTask(SearchWatcher _watcher, String _query) {
        watcher = _watcher;
        query = _query;
    }

    @Override
    public void run() {

        // The task is stored before it starts so that a later text change always finds it to
        // cancel.
        watcher.searchTask = new NearbyPlaceTask(
            watcher.fragment,
            watcher.fragment.getActivity(),
            watcher.fragment.listView,
            watcher.fragment.overlay
        );

        // The coordinates are passed as strings, followed by the query, in the String[] that
        // NearbyPlaceTask reads.
        watcher.searchTask.execute(new String[]{String.valueOf(BON.getLatitude()),
            String.valueOf(BON.getLongitude()),
            query});

    }

    /**
     * Stops only a run that has not fired yet. A search already started is cancelled through the
     * watcher's searchTask.
     */
    @Override
    public boolean cancel() {
        return super.cancel();
    }

}
