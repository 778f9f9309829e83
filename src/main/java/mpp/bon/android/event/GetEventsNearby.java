/*
 * Background task that loads events near the device position and fills EventNearbyFragment's list.
 * onPreExecute reads latitude and longitude and cancels when either is unknown; doInBackground
 * sends them to ApiRequests.getNearbyEvents and wraps the response or exception in a Result; the
 * onEventsLoaded override turns the JSON into a new adapter on the fragment. createClone and the
 * copy constructor produce a second task bound to the same fragment.
 */
package mpp.bon.android.event;

import android.app.Activity;
import android.widget.ListView;

import chat.android.BON;
import chat.android.FeedAdapter;
import chat.android.R;
import chat.android.RetryableTask;
import mpp.bon.android.event.adapter.EventListAdapter2;
import app.android.json.EventList;
import app.android.json.ItemType;
import app.android.json.JSONEventItem;
import app.bon.android.util.ApiRequests;
import app.bon.android.util.BONResponse;
import app.bon.android.util.ReportDialogs;
import app.bon.android.util.SpinnerOverlay;
import app.util.tls.RequestState;
import app.util.tls.Result;

import org.json.JSONObject;

class GetEventsNearby extends EventActivity$GetEvents {
    private double latitude;
    private double longitude;

    /**
     * The fragment whose adapter field is replaced and whose loadingMask is hidden when events
     * load.
     */
    final EventNearbyFragment fragment;

    public GetEventsNearby(EventNearbyFragment fragment, Activity activity, SpinnerOverlay host, ListView list) {
        super(activity, host, list);
        this.fragment = fragment;
    }

    /**
     * Builds a copy from other through the parent's copy constructor, bound to the given fragment.
     */
    public GetEventsNearby(EventNearbyFragment fragment, GetEventsNearby other) {
        super(other);
        this.fragment = fragment;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        if (!isCancelled()) {
            latitude = BON.getLatitude();
            longitude = BON.getLongitude();

            // Double.MAX_VALUE marks an unknown coordinate; the list is then marked idle, the
            // spinner hidden and the user told before the task cancels.
            if (latitude == Double.MAX_VALUE || longitude == Double.MAX_VALUE) {
                getList().setTag(R.string.tag_loading, false);
                getHost().hide();

                ReportDialogs.showMessage(getActivity(), "Unable to acquire your location. Please try again later.");
                cancel(true);
            }
        }
    }

    @Override
    protected Result<BONResponse> doInBackground(Void... params) {
        Result<BONResponse> ret = null;

        // The parent's background step runs first; its return value is not used here.
        super.doInBackground();

        if (!isCancelled()) {
            try {
                // Coordinates go to the API as decimal strings, for example 52.5 becomes "52.5".
                BONResponse response = ApiRequests.getNearbyEvents(String.valueOf(latitude), String.valueOf(longitude));
                ret = new Result<BONResponse>(response);
            } catch (Exception e) {
                ret = new Result<BONResponse>(e);
            }
        }

        // Null when the task was cancelled before the request was sent.
        return ret;
    }

    @Override
    protected void onEventsLoaded(Activity activity, JSONObject result, boolean preOrdered) {
        try {
            ListView listView = getList();

            if (listView != null) {
                EventList events = new EventList(result);
                int numItems = events.getEventItems().size();

                // An empty result gets one EMPTY placeholder row and leaves tag_hasMoreEvents
                // unchanged; a short page, such as 7 items when def_events_perPg is 20, marks the
                // list as having no more events.
                if (numItems < 1) {
                    events.getEventItems().add(new JSONEventItem(ItemType.EMPTY));
                } else if (numItems < BON.getIntegerRes(R.integer.def_events_perPg)) {
                    listView.setTag(R.string.tag_hasMoreEvents, false);
                }

                // Ads are inserted only while the nearby tab is the current page.
                if (((EventActivity) activity).getCurrentPage() == EventRelation.NEARBY) {
                    FeedAdapter.insertEventAds(events.getEventItems());
                }

                fragment.adapter = new EventListAdapter2(activity, R.layout.event_item_nearby_empty, events.getEventItems());

                listView.setAdapter(fragment.adapter);
                listView.setTag(R.string.tag_loading, false);
                fragment.loadingMask.hide();
            }
        } catch (Exception e) {
            // friendsResult is an inherited field; when it is null a fresh RequestState carries
            // the raw JSON body into the error report.
            RequestState logState = friendsResult != null ? friendsResult : new RequestState(null);

            // Without a request state, log the raw response instead
            if (friendsResult == null) {
                logState.setBody(result.toString());
            }

            showError(activity, logState, "SetAdapter", e, null, true);
        }
    }

    @Override
    protected RetryableTask<Integer, Result<BONResponse>> createClone() {
        return new GetEventsNearby(fragment, this);
    }

    @Override
    protected void showError(Activity activity, RequestState response, String stage, Exception e, String text, boolean allowRetryDlg) {
        // Stage names gain the prefix "Nearby.", so "SetAdapter" is reported as
        // "Nearby.SetAdapter" before the parent's handling.
        super.showError(activity, response, "Nearby." + stage, e, text, allowRetryDlg);
    }
}
