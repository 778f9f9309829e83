/*
 * Pull-to-refresh variant of GetEventsNearby. It runs without a spinner overlay, passing a null
 * host, and stops the SwipeRefreshLayout instead. onPreExecute replaces the parent's step with a
 * location consent check and, when location is unusable, shows the EMPTY placeholder and cancels.
 * onPostExecute merges the loaded events into the fragment's existing adapter through updateEvents
 * rather than building a new one, and retries or reports errors.
 */
package mpp.bon.android.event;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.ListView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import chat.android.BON;
import chat.android.R;
import chat.android.RetryableTask;
import mpp.bon.android.event.adapter.EventListAdapter2;
import app.android.json.EventList;
import app.android.json.ItemType;
import app.android.json.JSONEventItem;
import app.bon.android.util.BONResponse;
import app.bon.android.util.PrefsNameHelper;
import app.bon.android.util.SpinnerOverlay;
import app.util.tls.RequestState;
import app.util.tls.Result;

class RefreshEventsNearby extends GetEventsNearby {
    /**
     * Held weakly, since the layout may be gone by the time the task finishes; each use checks for
     * null.
     */
    private WeakReference<SwipeRefreshLayout> refreshLayoutRef;
    private long topEventId;

    public RefreshEventsNearby(EventNearbyFragment fragment, Activity activity, ListView list, SwipeRefreshLayout layout, long topEventId) {
        // No spinner host is given, and later code checks getHost() for null before hiding it.
        super(fragment, activity, null, list);

        this.refreshLayoutRef = new WeakReference<SwipeRefreshLayout>(layout);
        this.topEventId = topEventId;
    }

    public RefreshEventsNearby(EventNearbyFragment fragment, RefreshEventsNearby other) {
        super(fragment, other);

        this.refreshLayoutRef = other.refreshLayoutRef;
        this.topEventId = other.topEventId;
    }

    @Override
    protected void onPreExecute() {
        // Does not call super.onPreExecute, so the parent's coordinate check is not run here.
        SharedPreferences prefs = getActivity().getSharedPreferences(PrefsNameHelper.getDefaultPrefsName(), Context.MODE_PRIVATE);
        boolean useLocation = prefs.getBoolean(BON.getResString(R.string.pref_useLocation), false);

        // Without location access, show the empty list and stop refreshing
        if (!(BON.isLocationEnabled() && useLocation && BON.isLocationPermitted())) {
            ArrayList<JSONEventItem> eventItems = new ArrayList<JSONEventItem>();
            eventItems.add(new JSONEventItem(ItemType.EMPTY));

            // Replaces the fragment's adapter with a single EMPTY row, matching what
            // EventNearbyFragment shows without location.
            fragment.adapter = new EventListAdapter2(getActivity(), R.layout.event_item_nearby_empty, eventItems);

            fragment.listView.setAdapter(fragment.adapter);

            if (getHost() != null) {
                getHost().hide();
            }

            if (refreshLayoutRef != null && refreshLayoutRef.get() != null) {
                refreshLayoutRef.get().setRefreshing(false);
            }

            // Cancelling makes GetEventsNearby.doInBackground skip the nearby request.
            cancel(true);
        }
    }

    @Override
    protected void onPostExecute(Result<BONResponse> result) {
        Activity activity = getActivity();
        ListView list = getList();
        SpinnerOverlay mask = getHost();
        SwipeRefreshLayout layout = refreshLayoutRef == null ? null : refreshLayoutRef.get();

        // Work proceeds only with a live activity and list and at least one progress indicator to
        // clear; otherwise the result is dropped.
        if (activity != null && list != null && (mask != null || layout != null)) {
            if (result.hasException()) {
                showError(activity, result.getValue(), "PostExec$0", result.getException(), null, false);
            } else {
                BONResponse response = result.getValue();

                if (response.hasErrors()) {
                    // Server-side errors are retried when the task allows it; otherwise a
                    // connection reset is reported with its own exception and any other error with
                    // an IllegalStateException holding the error summary.
                    if (isTaskRetryable()) {
                        retryTask(true);
                    } else {
                        Exception e = response.hasConnectionReset() ? response.getResetException() : new IllegalStateException(response.getErrorSummary());
                        showError(activity, response, "PostExec$1", e, null, true);
                    }
                } else {
                    try {
                        EventList eventList = new EventList(response.getJsonObject());
                        // Merges into the current adapter instead of replacing it, unlike the
                        // first load.
                        updateEvents(fragment.adapter, eventList);
                    } catch (Exception e) {
                        showError(activity, response, "PostExec$2", e, null, false);
                    }
                }
            }

            // Both indicators are cleared after every handled outcome, error or success.
            if (mask != null) {
                mask.hide();
            }

            if (layout != null) {
                layout.setRefreshing(false);
            }
        }
    }

    @Override
    protected RetryableTask<Integer, Result<BONResponse>> createClone() {
        return new RefreshEventsNearby(fragment, this);
    }

    @Override
    protected void showError(Activity activity, RequestState request, String stage, Exception e, String text, boolean allowRetryDlg) {
        // Stage names gain "Refresh." here and "Nearby." in GetEventsNearby, so "PostExec$1" is
        // reported as "Nearby.Refresh.PostExec$1".
        super.showError(activity, request, "Refresh." + stage, e, text, allowRetryDlg);
    }
}
