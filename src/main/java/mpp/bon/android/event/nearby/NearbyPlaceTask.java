/*
 * Searches for venues near a point that match a query string, in the background, and shows the
 * outcome in a list. For a non-empty answer loadPlaces puts a PlaceAdapter on the fragment and
 * caches it under the query; for an empty answer it puts a one-row NoPlaceAdapter there.
 * showResult then attaches that adapter on the main thread and hides the overlay. Any failure,
 * thrown or not, starts a copy of the task until the retry limit is passed; then a dialog lets the
 * user retry or close the activity.
 */
package mpp.bon.android.event.nearby;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.widget.ListView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import chat.android.BON;
import chat.android.R;
import app.bon.android.util.ReportDialogs;
import app.bon.android.util.SpinnerOverlay;
import app.bon.android.util.WebApi;
import app.util.tls.Result;
import mpp.bon.android.event.nearby.adapter.NoPlaceAdapter;
import mpp.bon.android.event.nearby.adapter.PlaceAdapter;
import mpp.util.venue.Venue;
import mpp.util.venue.VenueSearchResult;

import org.json.JSONObject;

class NearbyPlaceTask extends AsyncTask<Object, Object, Result<Boolean>> {
    final PlacesFragment fragment;
    // activity and views are held weakly, so that they can be collected while the task runs
    private WeakReference<Activity> activityRef;
    private WeakReference<ListView> listRef;
    private WeakReference<SpinnerOverlay> loadingRef;
    /**
     * Automatic retries so far. The count is carried into each follow-up task, so the limit
     * applies to the whole chain.
     */
    private int retryCount = 0;
    /**
     * Set by loadPlaces and read back by retries and NearbyPlaceRetryListener to repeat the same
     * search.
     */
    String queryKey, queryLatitude, queryLongitude;

    public NearbyPlaceTask(final PlacesFragment fragment, final Activity activity, final ListView listView, final SpinnerOverlay loadingOverlay) {
        this.fragment = fragment;
        this.activityRef = new WeakReference<Activity>(activity);
        this.listRef = new WeakReference<ListView>(listView);
        this.loadingRef = new WeakReference<SpinnerOverlay>(loadingOverlay);
    }

    /**
     * Follow-up constructor: it shares the weak references and the count. The query values arrive
     * again through execute.
     */
    public NearbyPlaceTask(final PlacesFragment fragment, final NearbyPlaceTask task) {
        this.fragment = fragment;
        this.activityRef = task.activityRef;
        this.listRef = task.listRef;
        this.loadingRef = task.loadingRef;
        this.retryCount = task.retryCount;
    }

    @Override
    protected Result<Boolean> doInBackground(final Object[] params) {
        // execute must be handed a String[], and both callers here pass one. The cast runs before
        // the try in loadPlaces, so another array type is not turned into a Result.
        return loadPlaces((String[]) params);
    }

    protected Result<Boolean> loadPlaces(final String... params) {
        try {
            boolean success = false;
            if (activityRef != null) {
                Activity activity = activityRef.get();
                if (activity != null) {
                    // get list of places matching the query
                    queryLatitude = params[0];
                    // The order is latitude, longitude, then query key. Fewer than three values
                    // throw inside the try and return as a failed Result.
                    queryLongitude = params[1];
                    queryKey = params[2];
                    JSONObject places = WebApi.searchVenues(queryLatitude, queryLongitude, queryKey);
                    // A null response keeps success false and leads to a retry.
                    if (places != null) {
                        // process list
                        VenueSearchResult result = new VenueSearchResult(places);
                        int numPlaces = (result.getVenues() == null) ? 0 : result.getVenues().size();
                        if (numPlaces < 1) {
                            // if there was an error or no results, still add with empty message
                            if (result.getVenues() == null) {
                                // A missing list gets a fresh one-item list. An existing empty
                                // list has the placeholder appended instead.
                                ArrayList<Venue> noVenues = new ArrayList<Venue>();
                                noVenues.add(new Venue());
                                fragment.adapter = new NoPlaceAdapter(activity, R.layout.event_nearby_item_no_place, noVenues);
                            } else {
                                result.getVenues().add(new Venue());
                                fragment.adapter = new NoPlaceAdapter(activity, R.layout.event_nearby_item_no_place, result.getVenues());
                            }
                            // Empty results count as success, so they are displayed rather than
                            // retried.
                            success = true;
                        } else {
                            // show places and cache result for this query
                            fragment.adapter = new PlaceAdapter(activity, R.layout.event_nearby_item, result.getVenues());
                            // cache list of location results
                            fragment.cache.put(queryKey, new WeakReference<PlaceAdapter>((PlaceAdapter) fragment.adapter));
                            // The adapter was cached just before through a weak reference under
                            // the query key. A later lookup for the same key can find it unless it
                            // was collected.
                            success = true;
                        }
                    }
                } else {
                    // Cancelling when the activity is gone makes AsyncTask skip onPostExecute.
                    this.cancel(true);
                }
            } else {
                this.cancel(true);
            }
            return new Result<Boolean>(success);
        } catch (Exception e) {
            // report other error
            return new Result<Boolean>(e);
        }
    }

    @Override
    protected void onPostExecute(final Result<Boolean> value) {
        showResult(value);
    }

    protected void showResult(final Result<Boolean> value) {
        if (!this.isCancelled()) {
            if (activityRef != null && listRef != null && loadingRef != null) {
                Activity activity = activityRef.get();
                ListView listView = listRef.get();
                SpinnerOverlay loadingOverlay = loadingRef.get();
                if (activity != null && listView != null && loadingOverlay != null) {
                    // Success needs both no exception and a true value. An exception reaches the
                    // else branch and is retried like a false result.
                    if (!value.hasException() && value.getValue()) {
                        // update adapter
                        listView.setAdapter(fragment.adapter);
                        // The loading tag is cleared only here, on success.
                        listView.setTag(R.string.tag_loading, false);
                        loadingOverlay.hide();
                    } else {
                        // With a limit of N the chain makes N + 2 automatic attempts. For N = 2,
                        // attempts with counts 0, 1, 2 and 3 fail before the dialog shows.
                        if (retryCount > BON.getIntegerRes(R.integer.def_num_retries)) {
                            // The copy inherits a count above the limit, so a failed retry from
                            // the dialog shows the dialog again.
                            NearbyPlaceTask task = new NearbyPlaceTask(fragment, this);
                            DialogInterface.OnClickListener retry = new NearbyPlaceRetryListener(this, task);
                            DialogInterface.OnClickListener cancel = new NearbyPlaceFinishListener(this, activity);
                            // Labels and listeners are given in matching order: cancel first, then
                            // try again.
                            ReportDialogs.showRetryDialog(activity, BON.getResString(R.string.dialog_title_timeout), BON.getResString(R.string.dialog_timeout), BON.getResString(R.string.dialog_cancel), BON.getResString(R.string.dialog_try_again), cancel, retry);
                        } else {
                            // The count is incremented before the copy, so the next task starts
                            // one higher.
                            retryCount++;
                            // Recursively re-invoke web api request task
                            new NearbyPlaceTask(fragment, this).execute(new String[]{queryLatitude, queryLongitude, queryKey});

                        }
                    }
                }
            }
        }
    }
}
