/*
 * Debounces edits in the places search box. Every change first cancels any pending timer and
 * running search. Then the query is served from the fragment's cache, filtered locally from the
 * current adapter, or sent as a delayed remote search. An empty query triggers a full reload; any
 * other query triggers a filtered search.
 */
package mpp.bon.android.event.nearby;

import android.os.AsyncTask;
import android.text.Editable;
import android.text.TextWatcher;

import java.lang.ref.WeakReference;
import java.util.Timer;

import chat.android.BON;
import chat.android.R;
import app.util.tls.Result;
import mpp.bon.android.event.nearby.adapter.PlaceAdapter;

class SearchWatcher implements TextWatcher {

    final PlacesFragment fragment;
    /**
     * Holds at most one pending delayed search; it is replaced on each edit.
     */
    Timer timer;
    /**
     * Assigned by the timer tasks on the Timer thread and cancelled here on the next edit.
     */
    AsyncTask<Object, Object, Result<Boolean>> searchTask;

    SearchWatcher(PlacesFragment _fragment) {
        fragment = _fragment;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {

        String query = s.toString();

        // Cancelling first ensures that a search from an older query cannot finish later and
        // overwrite newer results.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }

        if (searchTask != null) {
            searchTask.cancel(true);
            searchTask = null;
        }

        // On a cache hit the stored adapter is shown at once. A collected entry falls through to a
        // new search.
        if ( fragment.cache != null && fragment.cache.containsKey(query) ) {

            WeakReference<PlaceAdapter> adapterRef = fragment.cache.get(query);

            if ( adapterRef != null ) {

                PlaceAdapter adapter = adapterRef.get();

                if ( adapter != null ) {

                    fragment.adapter = adapter;
                    fragment.listView.setAdapter(fragment.adapter);

                    // Example: with a limit of 50, a cached adapter with 12 places sets this true,
                    // so later queries filter locally. One with 50 sets it false, so they go
                    // remote.
                    fragment.localFilter = fragment.adapter.getCount() <
                        BON.getIntegerRes(R.integer.def_foursquare_limit);

                    fragment.overlay.hide();
                    return;
                }

            }

        }

        // An empty box reloads the full list after the delay and shows the spinner while waiting.
        if ( query == null || query.length() < 1 ) {

            timer = new Timer();
            timer.schedule(new UnfilteredSearchTask(this),
                BON.getIntegerRes(R.integer.def_filter_delay)
            );

            fragment.overlay.show();

        } else if ( fragment.localFilter ) {

            // The cast requires the shown adapter to be a PlaceAdapter. The filtered result is
            // cached under this query.
            fragment.adapter = new PlaceAdapter(
                fragment.getActivity(),
                R.layout.event_nearby_item,
                (((PlaceAdapter)fragment.adapter).filterPlaces(query)));

            fragment.cache.put(query, new WeakReference<>((PlaceAdapter)fragment.adapter));
            fragment.listView.setAdapter(fragment.adapter);
            fragment.overlay.hide();

        } else {

            timer = new Timer();
            timer.schedule(new FilteredSearchTask(this, query),
                BON.getIntegerRes(R.integer.def_filter_delay)
            );
            // The spinner appears at once, before the delayed search starts.
            fragment.overlay.show();

        }

    }

}
