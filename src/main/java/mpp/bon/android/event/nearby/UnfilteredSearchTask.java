package mpp.bon.android.event.nearby;

import java.util.TimerTask;

import chat.android.BON;

class UnfilteredSearchTask extends TimerTask {

    final SearchWatcher watcher;

    UnfilteredSearchTask(SearchWatcher _watcher) {
        watcher = _watcher;
    }

    @Override
    public void run() {

        // Runs on the Timer's thread after the delay and reloads places for the current global
        // location with no query. Stored on the watcher so the next edit can cancel it.
        watcher.searchTask = new NearbyEventTask(
            watcher.fragment,
            watcher.fragment.getActivity(),
            watcher.fragment.listView,
            ((EventNearbyActivity)watcher.fragment.getActivity()).getCityNameView(),
            watcher.fragment.overlay
        );

        watcher.searchTask.execute(BON.getLatitude(), BON.getLongitude());

    }

    @Override
    public boolean cancel() {
        return super.cancel();
    }

}
