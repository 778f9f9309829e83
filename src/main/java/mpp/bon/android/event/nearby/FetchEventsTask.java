/*
 * Loads nearby events off the UI thread and builds the list adapter into the owning fragment. Back
 * on the UI thread, it attaches that adapter, fills the city label and hides the spinner. A fetch
 * that yields no JSON launches a copy of this task with retryCount increased. Once the count
 * passes def_num_retries, a dialog offers retry or close instead. The activity and views are held
 * only weakly, and the copy constructor shares the same references, so every copy checks them for
 * null before use.
 */
package mpp.bon.android.event.nearby;

import android.app.Activity;
import android.os.AsyncTask;
import android.widget.ListView;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import chat.android.BON;
import chat.android.R;
import mpp.bon.android.event.nearby.adapter.EventItemAdapter;
import mpp.bon.android.event.nearby.adapter.NoEventAdapter;
import app.android.json.EventList;
import app.android.json.JSONEventItem;
import app.bon.android.util.AuthHelper;
import app.bon.android.util.BONErrorHandler;
import app.bon.android.util.ReportDialogs;
import app.bon.android.util.SpinnerOverlay;
import app.bon.android.util.WebApi;
import app.util.tls.Result;

import org.json.JSONObject;

class FetchEventsTask extends AsyncTask<Double, Integer, Result<Boolean>> {

    final EventsFragment owner;
    /**
     * Weak so a pending request does not keep a closed activity or its views alive. Each get may
     * return null.
     */
    private WeakReference<Activity> activityRef;
    private WeakReference<ListView> listViewRef;
    private WeakReference<TextView> cityNameRef;
    private WeakReference<SpinnerOverlay> overlayRef;
    /**
     * Stays null unless the response carried a non-empty city name.
     */
    private String cityName;
    /**
     * Copied into each retry task, so the count accumulates along the chain of retries.
     */
    private int retryCount = 0;
    /**
     * Saved during doInBackground so onPostExecute and RetryListener can rerun with the same
     * coordinates.
     */
    double latitude;
    double longitude;

    public FetchEventsTask(EventsFragment _owner, Activity _activity,
                           ListView _listView, TextView _cityNameView,
                           SpinnerOverlay _overlay)  {
        owner = _owner;
        activityRef = new WeakReference<Activity>(_activity);
        listViewRef = new WeakReference<ListView>(_listView);
        cityNameRef = new WeakReference<TextView>(_cityNameView);
        overlayRef = new WeakReference<SpinnerOverlay>(_overlay);
    }

    /**
     * Copies the references and retryCount but not the coordinates or city name. Callers supply
     * the coordinates again to execute.
     */
    public FetchEventsTask(EventsFragment _owner, FetchEventsTask _task)  {
        owner = _owner;
        activityRef = _task.activityRef;
        listViewRef = _task.listViewRef;
        cityNameRef = _task.cityNameRef;
        overlayRef = _task.overlayRef;
        retryCount = _task.retryCount;
    }

    /*Off the UI thread -- do not access UI objects*/
    @Override
    protected Result<Boolean> doInBackground(Double... coordinates) {

        // Stays false when the API returns null. onPostExecute treats that as a failure to retry.
        Boolean result = false;

        try {

            Activity activity = activityRef != null ? activityRef.get() : null;

            if ( activity != null ) {

                /*After repeated retries, refresh authentication*/
                if ( retryCount > 1 ) {
                    AuthHelper.authenticate(activity, BON.getSessionUserId(),
                        BON.getAuthToken(), false);
                }

                // Expects latitude at index 0 and longitude at index 1.
                this.latitude = coordinates[0];
                this.longitude = coordinates[1];

                JSONObject jsonValue = WebApi.getNearbyEvents(Double.toString(latitude),
                    Double.toString(longitude));

                if ( jsonValue != null ) {

                    /*Parse the event list*/
                    EventList eventList = new EventList(jsonValue);
                    // A missing item list counts as zero events.
                    int eventCount = eventList.getEventItems() == null ? 0 : eventList.getEventItems().size();

                    /*Keep the city name reported with the results*/
                    if ( eventList.getCityName() != null && eventList.getCityName().length() > 0 ) {
                        cityName = eventList.getCityName();
                        // Also stored globally, so EventNearbyActivity shows this name the next
                        // time it opens.
                        BON.setPendingToken(cityName);
                    }

                    // With no events, a single empty item goes to the no-event adapter so the list
                    // shows one placeholder row instead of nothing.
                    if ( eventCount < 1 ) {

                        ArrayList<JSONEventItem> noEventItems = new ArrayList<JSONEventItem>();
                        noEventItems.add(new JSONEventItem());

                        owner.adapter = new NoEventAdapter(activity,
                            R.layout.event_nearby_item_no_event,
                            noEventItems
                        );

                        result = true;

                    } else {
                        owner.adapter = new EventItemAdapter(activity,
                            R.layout.event_nearby_item,
                            eventList.getEventItems()
                        );
                        result = true;
                    }

                }

            } else {
                // The activity was collected. Cancelling makes onPostExecute's isCancelled check
                // skip all UI work.
                cancel(true);
            }

        } catch (Exception ex) {
            // Any exception is carried back in the result and reported on the UI thread rather
            // than thrown on the worker.
            return new Result<Boolean>(ex);
        }

        return new Result<Boolean>(result);
    }

    /*Back on UI thread -- access UI objects here*/
    @Override
    protected void onPostExecute(Result<Boolean> result) {

        if ( !isCancelled() ) {

            if ( result.hasException() )  {
                // After a reported error no retry is started and the overlay stays visible.
                BONErrorHandler.reportError(Thread.currentThread(), result.getException());
            } else {

                if (listViewRef != null && cityNameRef != null && overlayRef != null &&
                    activityRef != null) {

                    ListView listView = listViewRef.get();
                    TextView cityNameView = cityNameRef.get();
                    SpinnerOverlay overlay = overlayRef.get();
                    Activity activity = activityRef.get();

                    // If any referenced object was collected, nothing is updated.
                    if (listView != null && cityNameView != null && overlay != null &&
                        activity != null) {
                        if (result.getValue()) {

                            listView.setAdapter(owner.adapter);

                            // The label is replaced only when it is empty or still shows the
                            // placeholder, so a city name already on screen is kept.
                            if (cityNameView.getText() == null || cityNameView.getText().length() < 1 ||
                                cityNameView.getText().toString().trim().equals("your location")) {
                                cityNameView.setText(
                                    cityName != null && cityName.length() > 0 ?
                                        cityName :
                                        "your location"
                                );
                            }

                            overlay.hide();

                        } else {

                            if ( result.getValue() == false ) {

                                // Example with def_num_retries of 3: failures at counts 0, 1, 2
                                // and 3 each start another run. At count 4, 4 > 3, so the dialog
                                // appears after five failed attempts.
                                if (retryCount > BON.getIntegerRes(R.integer.def_num_retries)) {

                                    // Built ahead of time because an AsyncTask can run only once.
                                    // It inherits the current count, so if it fails too the dialog
                                    // shows again straight away.
                                    FetchEventsTask task = new FetchEventsTask(owner, this);
                                    RetryListener retryListener = new RetryListener(this, task);
                                    CancelListener cancelListener = new CancelListener(this, activity);

                                    ReportDialogs.showTwoButtonDialog(activity,
                                        BON.getResString(R.string.dialog_title_timeout),
                                        BON.getResString(R.string.dialog_timeout),
                                        BON.getResString(R.string.dialog_try_again),
                                        BON.getResString(R.string.dialog_cancel),
                                        retryListener,
                                        cancelListener,
                                        false);

                                } else {
                                    // Incremented before copying so the new task carries the
                                    // higher count.
                                    retryCount++;
                                    FetchEventsTask task = new FetchEventsTask(owner, this);
                                    task.execute(latitude, longitude);
                                }

                            }

                        }
                    }

                }

            }

        }

    }
}
