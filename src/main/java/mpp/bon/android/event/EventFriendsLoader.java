/*
 * Loads the next page of friends' events into a list fragment. onPreExecute marks the list view as
 * loading and appends a loading row. loadPage, on the worker thread, requests page fragment.page +
 * 1, records in a list view tag whether more pages follow, attaches friendees to a full page's
 * events, hands the items to the adapter and advances the page counter. showResult, on the UI
 * thread, swaps the loading rows for the page's items, and on failure it chains new loaders with a
 * growing retry count until a timeout dialog appears. State is shared through the fragment's
 * adapter and page fields and the list view's tags.
 */
package mpp.bon.android.event;

import android.app.Activity;
import android.content.DialogInterface.OnClickListener;
import android.os.AsyncTask;
import android.widget.ListView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import chat.android.BON;
import chat.android.R;
import app.android.json.EventList;
import app.android.json.ItemType;
import app.android.json.JSONEventItem;
import app.android.json.JSONListItem;
import app.android.json.JSONUserItem;
import app.android.json.JSONUserListItem;
import app.bon.android.util.AuthHelper;
import app.bon.android.util.ReportDialogs;
import app.bon.android.util.WebApi;
import app.util.tls.Result;

import org.json.JSONObject;

class EventFriendsLoader extends AsyncTask<Void, Void, Result<Boolean>> {

    //class variables
    final EventFriendsFragment fragment;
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

    public EventFriendsLoader(EventFriendsFragment fragment, Activity a, ListView lv) {
        super();
        this.fragment = fragment;
        activityRef = new WeakReference<Activity>(a);
        listViewRef = new WeakReference<ListView>(lv);
    }

    /**
     * Continues a retry chain with the same weak references and the current count. page and
     * loadedCount start empty because the page is fetched again.
     */
    public EventFriendsLoader(EventFriendsFragment fragment, EventFriendsLoader task) {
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
            // the tail even when loads repeat.
            fragment.adapter.addItem(new JSONEventItem(ItemType.LOADING));
        }
    }

    /**
     * Returns true once a page is parsed and handed to the adapter, false on a null response, and
     * wraps any thrown exception. The fragment's page counter and the hasMoreEvents tag are
     * changed from this worker thread.
     */
    protected Result<Boolean> loadPage(Void...unused) {

        try {
            if (activityRef == null || listViewRef == null) {
                cancel(true);
                // A cancelled AsyncTask gets onCancelled instead of onPostExecute, so this false
                // result never reaches showResult.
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
            //get the next page of events.
            JSONObject json = WebApi.getFriendsEventsPage(fragment.page + 1, BON.getIntegerRes(R.integer.def_events_perPg), fragment.totalCount);
            //validate the response
            if (json != null) {
                //parse the json object
                page = new EventList(json);
                this.loadedCount = page == null ? 0 : page.getEventItems()== null ? 0 : page.getEventItems().size();
                // A page shorter than the configured size ends paging. Example: with 20 per page,
                // 20 items keep the tag true and load friendees, while 12 set it false.
                if (this.loadedCount < 1 || this.loadedCount < BON.getIntegerRes(R.integer.def_events_perPg)) {
                    listView.setTag(R.string.tag_hasMoreEvents, false);
                }
                else {
                    listView.setTag(R.string.tag_hasMoreEvents, true);
                    //create array of EventIds for this page
                    ArrayList<Long> eventIdList = new ArrayList<Long>();
                    // Only a full page reaches this branch, so friendees are fetched and attached
                    // only for full pages.
                    for (JSONEventItem t : this.page.getEventItems()) {
                        eventIdList.add(t.getId());
                    }
                    if (eventIdList.size() > 0) {
                        //load attendees
                        json = WebApi.getEventFriendees(eventIdList);
                        //validate the response
                        if (json != null) {
                            //parse the friendees list
                            JSONUserListItem friendees = new JSONUserListItem(json);
                            ArrayList<JSONEventItem> eventItems = new ArrayList<JSONEventItem>();
                            for (JSONEventItem t : this.page.getEventItems()) {
                                // Each event is copied before friendees are added. A friendee
                                // belongs to an event when its foreign id equals the event id, and
                                // a null friendees response leaves the items as parsed.
                                JSONEventItem itemTmp = new JSONEventItem(t);
                                for (JSONUserItem friendee : friendees.getItems()) {
                                    if (friendee.getForeignId() == t.getId()) {
                                        itemTmp.getAttendees().add(friendee);
                                    }
                                }
                                eventItems.add(itemTmp);
                            }
                            this.page.setEventItems(eventItems);
                        }
                    }
                }
                // Done for short and full pages alike, after any friendee attachment and before
                // the counter advances.
                fragment.adapter.insertEventAdsCounted(this.page.getEventItems());
                fragment.page++;
                success = true;
            }
            return new Result<Boolean>(success);
        }
        catch (Exception e) {
            return new Result<Boolean>(e);
        }
    }

    protected void showResult(Result<Boolean> success) {

        // A cancelled task or a lost reference leaves the list as it is, including its loading row
        // and loading tag.
        if (isCancelled() || activityRef == null || listViewRef == null) {
            return;
        }
        Activity a = activityRef.get();
        ListView listView = listViewRef.get();
        //ensure there is a valid listView reference.
        if (a == null || listView == null) {
            return;
        }
        // A null result counts as a failure, the same as false or an exception.
        if (success != null && !success.hasException() && success.getValue()) {
            //remove all loading items.
            while (fragment.adapter.getCount() > 0 && fragment.adapter.getItem(fragment.adapter.getCount()-1).isLoading()) {
                // Removes every trailing loading row, not just the one added in onPreExecute,
                // before the page's items are appended.
                fragment.adapter.removeItem(fragment.adapter.getItem(fragment.adapter.getCount()-1));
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
            // With the retry resource at 3, five attempts fail before the dialog appears.
            // Listeners are matched to button labels in order: the cancel-labelled button finishes
            // the activity and the try-again-labelled one runs the prepared loader.
            if (this.retryCount > BON.getIntegerRes(R.integer.def_num_retries)) {
                //try again...
                final EventFriendsLoader task = new EventFriendsLoader(fragment, this);
                //onOK is finish form
                OnClickListener closeListener = new EventFriendsFinishListener(this, a);
                //onCancel is try again
                OnClickListener retryListener = new EventFriendsRetryListener(this, task);
                //show dialog
                ReportDialogs.showRetryDialog(a, BON.getResString(R.string.dialog_title_timeout), BON.getResString(R.string.dialog_timeout),
                        BON.getResString(R.string.dialog_cancel), BON.getResString(R.string.dialog_try_again), closeListener, retryListener);
            }
            else {
                // Incremented before the copy is made, so the next loader inherits the higher
                // count.
                this.retryCount++;
                //try again...
                new EventFriendsLoader(fragment, this).execute();
            }
        }
    }

    @Override
    protected Result<Boolean> doInBackground(Void... params) {
        // Worker thread; the result is delivered to onPostExecute on the UI thread.
        return loadPage(params);
    }

    @Override
    protected void onPostExecute(Result<Boolean> result) {
        //handle no result or exception.
        showResult(result);
    }
}
