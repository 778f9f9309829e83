/*
 * Loads venues near a latitude and longitude off the main thread and shows them in a list.
 * loadPlaces runs in the background, fetches the venues, picks a PlaceAdapter or a one-row
 * NoPlaceAdapter and stores it on the fragment. showResult then runs on the main thread, puts that
 * adapter on the list view and the city name in the text view. An unsuccessful load starts a fresh
 * copy of the task until the retry limit is passed; after that a dialog offers to retry or to
 * close the activity.
 */
package mpp.bon.android.event.nearby;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.widget.ListView;
import android.widget.TextView;

import java.lang.ref.WeakReference;

import chat.android.BON;
import chat.android.R;
import app.bon.android.util.AuthHelper;
import app.bon.android.util.BONErrorHandler;
import app.bon.android.util.ReportDialogs;
import app.bon.android.util.SpinnerOverlay;
import app.bon.android.util.WebApi;
import app.util.tls.Result;
import mpp.bon.android.event.nearby.adapter.NoPlaceAdapter;
import mpp.bon.android.event.nearby.adapter.PlaceAdapter;
import mpp.util.venue.Venue;
import mpp.util.venue.VenueSearchResponse;
import mpp.util.venue.VenueSearchResult;

import org.json.JSONObject;

class NearbyEventTask extends AsyncTask<Object, Object, Result<Boolean>> {
    final PlacesFragment fragment;
    // activity and views are held weakly, so that they can be collected while the task runs
    private WeakReference<Activity> activityRef;
    private WeakReference<ListView> listRef;
    private WeakReference<TextView> textRef;
    private WeakReference<SpinnerOverlay> loadingRef;
    /**
     * Number of automatic retries so far. It is copied into each follow-up task, so the limit
     * counts across the whole chain.
     */
    private int retryCount = 0;
    /**
     * City from the last successful lookup, shown by showResult.
     */
    private String locationName;
    /**
     * Set by loadPlaces so that follow-up tasks and NearbyEventRetryListener can query the same
     * point again.
     */
    double latitude, longitude;

    public NearbyEventTask(final PlacesFragment fragment, final Activity activity, final ListView listView, final TextView textView, final SpinnerOverlay loadingOverlay) {
        this.fragment = fragment;
        this.activityRef = new WeakReference<Activity>(activity);
        this.listRef = new WeakReference<ListView>(listView);
        this.textRef = new WeakReference<TextView>(textView);
        this.loadingRef = new WeakReference<SpinnerOverlay>(loadingOverlay);
    }

    /**
     * Follow-up constructor: it shares the weak references and the retry count of the earlier
     * task. Coordinates are not copied and must be passed to execute again.
     */
    public NearbyEventTask(final PlacesFragment fragment, final NearbyEventTask task) {
        this.fragment = fragment;
        this.activityRef = task.activityRef;
        this.listRef = task.listRef;
        this.textRef = task.textRef;
        this.loadingRef = task.loadingRef;
        this.retryCount = task.retryCount;
    }

    @Override
    protected Result<Boolean> doInBackground(final Object[] params) {
        // execute(lat, lng) hands over an Object[] holding Doubles, so the values are copied over
        return loadPlaces(java.util.Arrays.copyOf(params, params.length, Double[].class));
    }

    protected Result<Boolean> loadPlaces(final Double... params) {
        try {
            boolean success = false;
            if (activityRef != null) {
                Activity activity = activityRef.get();
                if (activity != null) {
                    // Re-authentication happens only from the third attempt on. The first task
                    // runs with 0, the first retry with 1 and the second retry with 2.
                    if (retryCount > 1) {
                        AuthHelper.authenticate(activity, BON.getSessionUserId(), BON.getAuthToken(), false);
                    }
                    // get list of places near the given coordinates
                    latitude = params[0];
                    // params must hold latitude then longitude. A shorter array throws inside the
                    // try and comes back as a failed Result.
                    longitude = params[1];
                    JSONObject places = WebApi.exploreVenues(latitude, longitude);
                    // A null response leaves success false, which showResult treats as a failure
                    // and retries.
                    if (places != null) {
                        // process list
                        VenueSearchResponse wrapper = new VenueSearchResponse(places);
                        // The value is -1 when there is no result object, 0 when the result has no
                        // list, and otherwise the number of venues. Both -1 and 0 take the
                        // placeholder branch.
                        int numPlaces = (wrapper.getVenues() == null) ? -1 : (wrapper.getVenues().getVenues() == null ? 0 : wrapper.getVenues().getVenues().size());
                        if (numPlaces < 1) {
                            // if there was an error or no results, still add with empty message
                            if (wrapper.getVenues() == null || wrapper.getVenues().getVenues() == null) {
                                // a missing result or list needs a fresh result object to hold
                                // the placeholder
                                wrapper.setVenues(new VenueSearchResult());
                            }
                            // The single blank Venue gives the list one row, which NoPlaceAdapter
                            // draws as the no-place message.
                            wrapper.getVenues().getVenues().add(new Venue());
                            fragment.adapter = new NoPlaceAdapter(activity, R.layout.event_nearby_item_no_place, wrapper.getVenues().getVenues());
                            // An empty answer still counts as success, so it is shown instead of
                            // retried.
                            success = true;
                        } else {
                            // show places and cache result for future reference
                            fragment.adapter = new PlaceAdapter(activity, R.layout.event_nearby_item, wrapper.getVenues().getVenues());
                            // cache list of location results
                            fragment.cache.put("", new WeakReference<PlaceAdapter>((PlaceAdapter) fragment.adapter));
                            // The adapter was just cached through a weak reference, so that entry
                            // can empty once nothing else holds the adapter. The city read here
                            // feeds the label in showResult.
                            locationName = wrapper.getVenues().getCity();
                            BON.setPendingToken(locationName);
                            success = true;
                        }
                    }
                } else {
                    // When the activity is gone the task cancels itself, so AsyncTask skips
                    // onPostExecute and the false result is never shown.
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
        // A cancelled task leaves the views untouched.
        if (!this.isCancelled()) {
            // Exceptions are reported and end the chain; they are not retried.
            if (value.hasException()) {
                // report error
                BONErrorHandler.reportError(Thread.currentThread(), value.getException());
            } else if (listRef != null && textRef != null && loadingRef != null && activityRef != null) {
                // Every weak reference must still resolve. If any view or the activity was
                // collected, nothing is updated.
                ListView listView = listRef.get();
                TextView textView = textRef.get();
                SpinnerOverlay loadingOverlay = loadingRef.get();
                Activity activity = activityRef.get();
                if (listView != null && textView != null && loadingOverlay != null && activity != null) {
                    // update adapter & location
                    if (value.getValue()) {
                        listView.setAdapter(fragment.adapter);
                        // The label is filled only while it is empty or still shows the default.
                        // An empty label with a null or empty city becomes "your location"; with a
                        // city set it becomes that city. Any other text stays.
                        if (textView.getText() == null || textView.getText().length() < 1 || (textView.getText().toString().trim().equals("your location"))) {
                            textView.setText((locationName != null && locationName.length() > 0) ? locationName : "your location");
                        }
                        // The overlay is hidden only on success; during retries it stays up.
                        loadingOverlay.hide();
                    } else if (!value.getValue()) {
                        // With a limit of N the chain makes N + 2 automatic attempts. For N = 2,
                        // attempts with counts 0, 1, 2 and 3 fail, and the dialog shows after the
                        // fourth.
                        if (retryCount > BON.getIntegerRes(R.integer.def_num_retries)) {
                            // The replacement copies the count, which already exceeds the limit.
                            // If the retry from the dialog also fails, the dialog appears again at
                            // once.
                            NearbyEventTask task = new NearbyEventTask(fragment, this);
                            DialogInterface.OnClickListener retry = new NearbyEventRetryListener(this, task);
                            DialogInterface.OnClickListener cancel = new NearbyEventFinishListener(this, activity);
                            ReportDialogs.showRetryDialog(activity, BON.getResString(R.string.dialog_title_timeout), BON.getResString(R.string.dialog_timeout), BON.getResString(R.string.dialog_try_again), BON.getResString(R.string.dialog_cancel), retry, cancel, false);
                        } else {
                            // The count is incremented before the copy, so the new task starts one
                            // count higher.
                            retryCount++;
                            // Recursively re-invoke web api request task
                            new NearbyEventTask(fragment, this).execute(new Double[]{latitude, longitude});
                        }
                    }
                }
            }
        }
    }
}
