/*
 * Loads the next page of events the user is invited to, following the activity's EventFilter.
 * FUTURE and PAST each page through one server list. ALL pages through upcoming events until one
 * page comes back short, appends a break row, then continues with expired events. List view tags
 * record which list comes next, alongside the shared hasMoreEvents and loading tags, while the
 * fragment's page counter and adapter hold the position and the rows. The task lifecycle, retry
 * chain and timeout dialog follow the same steps as the friends loader.
 */
package mpp.bon.android.event;

import android.app.Activity;
import android.content.DialogInterface.OnClickListener;
import android.os.AsyncTask;
import android.widget.ListView;

import java.lang.ref.WeakReference;

import chat.android.BON;
import chat.android.R;
import app.android.json.EventList;
import app.android.json.ItemType;
import app.android.json.JSONEventItem;
import app.android.json.JSONListItem;
import app.bon.android.util.AuthHelper;
import app.bon.android.util.ReportDialogs;
import app.bon.android.util.WebApi;
import app.util.tls.Result;

import org.json.JSONObject;

class EventInvitedLoader extends AsyncTask<Void, Void, Result<Boolean>> {

    //class variables
    final EventInvitedFragment fragment;
    /**
     * Package-visible so the retry listener can reset it; it is copied into each replacement
     * loader.
     */
    int retryCount = 0;
    //weak references
    private WeakReference<Activity> activityRef;
    private WeakReference<ListView> listViewRef;
    /**
     * Written by loadPage on the worker thread and read by showResult afterwards, so it is only
     * valid after a successful load.
     */
    private EventList page;
    private int loadedCount;

    public EventInvitedLoader(EventInvitedFragment fragment, Activity a, ListView lv) {
        super();
        this.fragment = fragment;
        activityRef = new WeakReference<Activity>(a);
        listViewRef = new WeakReference<ListView>(lv);
    }

    /**
     * Continues a retry chain with the same weak references and current count; the filter is read
     * again from the activity on each attempt.
     */
    public EventInvitedLoader(EventInvitedFragment fragment, EventInvitedLoader task) {
        super();
        this.fragment = fragment;
        activityRef = task.activityRef;
        listViewRef = task.listViewRef;
        retryCount = task.retryCount;
    }

    @Override
    protected void onPreExecute() {

        if (listViewRef == null) {
            cancel(true);
            return;
        }
        ListView listView = listViewRef.get();
        if (listView == null) {
            cancel(true);
            return;
        }
        //set the collection loading flag to true.
        listView.setTag(R.string.tag_loading, true);

        //to ensure there is no more than one loading spinner
        //check to see if last in list is loading.
        JSONEventItem itemTmp = fragment.adapter.getItem(fragment.adapter.getCount()-1);
        //if the last item is not loading then add one.
        if (!itemTmp.isLoading()) {
            // Reads the adapter's item at index count minus one, so only one loading row sits at
            // the tail.
            fragment.adapter.addItem(new JSONEventItem(ItemType.LOADING));
        }
    }

    /**
     * Returns true once a page is parsed, false when no response was fetched, and wraps any thrown
     * exception. The paging tags, the page items and the fragment's counter are changed from this
     * worker thread.
     */
    protected Result<Boolean> loadPage(Void...unused) {

        try {
            if (activityRef == null || listViewRef == null) {
                cancel(true);
                // A cancelled AsyncTask gets onCancelled instead of onPostExecute, so this result
                // never reaches showResult.
                return new Result<Boolean>(false);
            }
            boolean success = false;
            Activity a = activityRef.get();
            ListView listView = listViewRef.get();
            if (a == null || listView == null) {
                cancel(true);
                return new Result<Boolean>(false);
            }
            // From the third attempt (count 2 and up) authentication is renewed first. The page
            // counter is advanced only once a page has loaded, so retries request the same page.
            if (this.retryCount > 1) {
                AuthHelper.authenticate(a, BON.getSessionUserId(), BON.getAuthToken(), false);
            }
            JSONObject json = null;
            // The hosting activity must be an EventActivity; any other activity makes the cast
            // throw, and the exception becomes the result.
            EventFilter filter = ((EventActivity) a).getFilter();
            boolean hasMoreUpcoming = false;
            boolean hasMoreExpired = false;
            switch (filter) {
                case FUTURE:
                    //get the next page of upcoming events.
                    json = WebApi.getInvitedUpcomingEventsPage(fragment.page + 1, BON.getIntegerRes(R.integer.def_events_perPg), fragment.totalCount);
                    break;
                case PAST:
                    //get the next page of expired events.
                    json = WebApi.getInvitedExpiredEventsPage(fragment.page + 1, BON.getIntegerRes(R.integer.def_events_perPg), fragment.totalCount);
                    break;
                case ALL:
                    // Both the upcoming and expired tags must be set before an ALL load, because
                    // an unset tag unboxes null, throws and comes back as an exception result.
                    hasMoreUpcoming = (boolean) listView.getTag(R.string.tag_hasMoreEventsInvitedUpcoming);
                    if (hasMoreUpcoming) {
                        //get the next page of upcoming events.
                            json = WebApi.getInvitedUpcomingEventsPage(fragment.page + 1, BON.getIntegerRes(R.integer.def_events_perPg), fragment.totalCount);
                    }
                    else {
                        // The expired tag is read only after upcoming is exhausted. If both tags
                        // are false, no request is made, json stays null and the result is false.
                        hasMoreExpired = (boolean) listView.getTag(R.string.tag_hasMoreEventsInvitedExpired);
                        if (hasMoreExpired) {
                            //get the next page of expired events.
                            json = WebApi.getInvitedExpiredEventsPage(fragment.page + 1, BON.getIntegerRes(R.integer.def_events_perPg), fragment.totalCount);
                        }
                    }
                    break;
            }
            //validate the response
            if (json != null) {
                //parse the json object
                page = new EventList(json);
                this.loadedCount = page == null ? 0 : page.getEventItems() == null ? 0 : page.getEventItems().size();
                // In ALL mode only the list just requested updates its tag, since at most one of
                // hasMoreUpcoming and hasMoreExpired is true.
                if (filter == EventFilter.ALL) {
                    if (hasMoreExpired) {
                        if (this.loadedCount < 1 || this.loadedCount < BON.getIntegerRes(R.integer.def_events_perPg)) {
                            listView.setTag(R.string.tag_hasMoreEventsInvitedExpired, false);
                            listView.setTag(R.string.tag_hasMoreEvents, false);
                        }
                        else {
                            listView.setTag(R.string.tag_hasMoreEventsInvitedExpired, true);
                            listView.setTag(R.string.tag_hasMoreEvents, true);
                        }
                    }
                    else if (hasMoreUpcoming) {
                        // Example: with 20 per page, a 7-item upcoming page switches paging to
                        // expired, keeps hasMoreEvents true and adds a break row after the seven,
                        // so the next load fetches expired events.
                        if (this.loadedCount < 1 || this.loadedCount < BON.getIntegerRes(R.integer.def_events_perPg)) {
                            //upcoming events are done, continue with the expired ones after a break.
                            listView.setTag(R.string.tag_hasMoreEventsInvitedUpcoming, false);
                            listView.setTag(R.string.tag_hasMoreEventsInvitedExpired, true);
                            listView.setTag(R.string.tag_hasMoreEvents, true);
                            // Appended after loadedCount was taken, so the break row does not
                            // affect the short-page test.
                            page.getEventItems().add(new JSONEventItem(ItemType.BREAK));
                        }
                        else {
                            listView.setTag(R.string.tag_hasMoreEventsInvitedUpcoming, true);
                            listView.setTag(R.string.tag_hasMoreEvents, true);
                        }
                    }
                }
                else {
                    if (this.loadedCount < 1 || this.loadedCount < BON.getIntegerRes(R.integer.def_events_perPg)) {
                        listView.setTag(R.string.tag_hasMoreEvents, false);
                    }
                    else {
                        listView.setTag(R.string.tag_hasMoreEvents, true);
                    }
                }
                //insert ads only on past events.
                if (filter == EventFilter.PAST || (filter == EventFilter.ALL && !hasMoreUpcoming)) {
                    // Ads go only into expired pages: those of PAST, or of ALL once the upcoming
                    // list was exhausted before this request. The ALL page that ends the upcoming
                    // list, with its break row, gets none.
                    fragment.adapter.insertEventAdsCounted(page.getEventItems());
                }
                // Advances after every successful page, whatever the filter or phase.
                fragment.page++;
                success = true;
            }
            return new Result<Boolean>(success);
        }
        catch (Exception e) {
            return new Result<Boolean>(e);
        }
    }

    /**
     * Same steps as the friends loader: ignore cancelled or orphaned tasks, replace the loading
     * rows with the page on success, otherwise retry or show the timeout dialog.
     */
    protected void showResult(Result<Boolean> success) {

        if (isCancelled() || activityRef == null || listViewRef == null) {
            return;
        }
        Activity a = activityRef.get();
        ListView listView = listViewRef.get();
        //ensure there is a valid listView reference.
        if (a == null || listView == null) {
            return;
        }
        if (success != null && !success.hasException() && success.getValue()) {
            //remove all loading items.
            while (fragment.adapter.getCount() > 0 && fragment.adapter.getItem(fragment.adapter.getCount()-1).isLoading()) {
                // Removes every trailing loading row before the page's items, including any break
                // row, are appended.
                fragment.adapter.removeItem(fragment.adapter.getItem(fragment.adapter.getCount() - 1));
            }
            //add all returned items.
            for (JSONEventItem t : this.page.getEventItems()) {
                fragment.adapter.addItem(t);
            }
            fragment.adapter.notifyDataSetChanged();
            //mark the collection loading as false since its success.
            listView.setTag(R.string.tag_loading, false);
            // Only this task's counter is reset; a later load starts a new chain at zero.
            this.retryCount = 0;
        }
        else {
            // Listeners are matched to button labels in order: the cancel-labelled button finishes
            // the activity and the try-again-labelled one runs the prepared loader.
            if (this.retryCount > BON.getIntegerRes(R.integer.def_num_retries)) {
                //try again...
                final EventInvitedLoader task = new EventInvitedLoader(fragment, this);
                //onOK is finish form
                OnClickListener closeListener = new EventInvitedFinishListener(this, a);
                //onCancel is try again
                OnClickListener retryListener = new EventInvitedRetryListener(this, task);
                //show dialog
                ReportDialogs.showRetryDialog(a, BON.getResString(R.string.dialog_title_timeout), BON.getResString(R.string.dialog_timeout),
                        BON.getResString(R.string.dialog_cancel), BON.getResString(R.string.dialog_try_again), closeListener, retryListener);
            }
            else {
                // Incremented before the copy is made, so the next loader inherits the higher
                // count.
                this.retryCount++;
                //try again...
                new EventInvitedLoader(fragment, this).execute();
            }
        }
    }

    @Override
    protected Result<Boolean> doInBackground(Void... params) {
        return loadPage(params);
    }

    @Override
    protected void onPostExecute(Result<Boolean> result) {
        //handle no result or exception.
        showResult(result);
    }
}
